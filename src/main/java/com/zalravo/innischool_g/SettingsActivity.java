/*
 * Builds the settings screen: init shows the package version name and the total byte size of the
 * app's data directory, and settingEvent wires the home, cache, service, personal and app rows
 * plus the bottom bar. The three document rows all open SettingReadActivity and differ only in the
 * target extra. folderMemoryCheck adds file lengths into the totalMemory field, and getFileSize
 * turns a byte count into a one-decimal Byte, KB or MB string. clearApplicationData uses deleteDir
 * to empty the data directory and then measures it again.
 */
package com.zalravo.innischool_g;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalravo.innischool_g.common.CustomDialogWebView;
import com.zalravo.innischool_g.common.Function;

import java.io.File;

public class SettingsActivity extends AppCompatActivity {
    TextView settings_cache_info_word;
    /**
     * Running sum of file lengths. folderMemoryCheck and its recursive calls all add into it and
     * return it.
     */
    long totalMemory = 0;
    /**
     * Static so the click listeners and the dialog can reach the activity; it holds the instance
     * most recently created.
     */
    static AppCompatActivity app;
    /**
     * Stays "setting" until a document row is clicked; that row then overwrites it just before
     * building its intent.
     */
    String target = "setting";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        app = this;


        init();

        settingEvent();
    }

    public void init(){
        TextView settings_app_version = (TextView)findViewById(R.id.settings_app_version);
        String version = null;
        try {
            // If the package lookup fails, version stays null and is passed to setText as it is.
            version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        settings_app_version.setText(version);

        // Measures everything under the app's data directory, not only its cache folder.
        Long total = folderMemoryCheck("/data/data/"+this.getPackageName()+"/");

        settings_cache_info_word = (TextView)findViewById(R.id.settings_cache_info_word);
        settings_cache_info_word.setText(getFileSize(total) + " " + getString(R.string.mb));

    }

    public void settingEvent(){
        findViewById(R.id.HEADER_HOME).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("authToken", Function.getToken(app));
                startActivity(intent);
            }
        });

        findViewById(R.id.cache_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = getString(R.string.mb_pop);
                CustomDialogWebView cdd=new CustomDialogWebView(app, app, null, message, null);
                cdd.show();
            }
        });

        findViewById(R.id.service_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target = "service";

                Intent intent = new Intent(getApplicationContext(), SettingReadActivity.class);
                intent.putExtra("target", target);
                startActivity(intent);
            }
        });

        findViewById(R.id.personal_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target = "personal";

                Intent intent = new Intent(getApplicationContext(), SettingReadActivity.class);
                intent.putExtra("target", target);
                startActivity(intent);
            }
        });

        findViewById(R.id.app_admin_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target = "app";

                Intent intent = new Intent(getApplicationContext(), SettingReadActivity.class);
                intent.putExtra("target", target);
                startActivity(intent);
            }
        });

        // Called once while target still holds "setting", so the bottom bar receives that value;
        // later row clicks that reassign the field do not reach this call.
        Function.BottomBarEventSetting(app, target);
    }


    /**
     * Deletes every entry in the parent of the cache directory, which is the app's data directory,
     * one top-level name at a time and logging each. It then writes the newly measured size into
     * the settings_cache_info_word view of the given activity.
     */
    public void clearApplicationData(AppCompatActivity activity, Context context) {
        File cacheDirectory = context.getCacheDir();
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                deleteDir(new File(applicationDirectory, fileName));

                Log.e("test", "File /data/data/" + context.getPackageName() + "/" + fileName + " DELETED111");
            }

            Long memorySize = folderMemoryCheck("/data/"+context.getPackageName());
            String total = getFileSize(memorySize);
            ((TextView)activity.findViewById(R.id.settings_cache_info_word)).setText(total);
        }
    }

    /**
     * Works depth-first: children are removed before their directory, and the first child that
     * fails to delete makes the whole call return false at once, leaving its remaining siblings in
     * place. A plain file skips the loop and is deleted directly.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;

                }
            }
        }
        return dir.delete();
    }

    public long folderMemoryCheck(String filePath){
        File dir = new File(filePath);
        File[] files = dir.listFiles();

        // An unreadable path or a plain file gives null from listFiles and contributes 0.
        if(files == null){
            return 0;
        }else{
            for(File file: files){
                if(file.isDirectory()){
                    // The return value is dropped because the recursive call has already added its
                    // files into totalMemory.
                    folderMemoryCheck(file.getAbsolutePath());
                }else{
                    totalMemory += file.length();
                }
            }
            Log.e("캐시 값 : ", String.valueOf(totalMemory));

            return totalMemory;
        }
    }

    /**
     * Divides by 1024 while the value stays at least 1 and a larger unit is left, and rounds to
     * one decimal: 5000 gives "4.9KB", 1536 gives "1.5KB", 0 gives "0.0Byte".
     */
    public String getFileSize(long size){
        String []strUnit = {"Byte", "KB", "MB"};
        long lngSrcSize = size ;
        double dblDstSize = size;
        int index = 0;

        // 1024보다 작아질 때까지 1024로 나눈다 (MB까지)
        while(true){
            double dblSrcSize = lngSrcSize;
            double dblNextSize = dblSrcSize / 1024.0d;
            if(dblNextSize >= 1 && index < strUnit.length - 1){
                index++;
                // The truncated whole value feeds the next division: 1,600,000 bytes gives 1562.5,
                // kept as 1562, then 1.525..., which prints as 1.5MB.
                lngSrcSize = (long)dblNextSize;
                dblDstSize = dblNextSize;
            }else{
                break;
            }
        }
        String result = Math.round(dblDstSize * 10) / 10.0 + "";

        return result+strUnit[index];
    }

}
