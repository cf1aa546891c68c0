/*
 * Shows the device's photos in a three-column grid, newest first, and returns the one the user
 * marks as an activity result. onCreate builds the grid and its click handler. It then loads the
 * photos at once, or asks for read-storage permission and gets the answer in
 * onRequestPermissionsResult. imageList and selected are the shared state: the click handler moves
 * the checked flag and the index, and selectImage reads the index to build the result. Backing out
 * without pressing submit sets no result here.
 */
package com.zalravo.innischool_g;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravo.innischool_g.common.Function;
import com.zalravo.innischool_g.common.ImageSelectAdapter;
import com.zalravo.innischool_g.model.ImageSelectModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 기기의 사진 목록에서 한 장을 골라 돌려줍니다. The result carries "name" (the file name) and "file"
 * (the path) for the comment and Q&A photo slots, and "result" (a JSON array of {name, file}) for
 * the web pages' setImages (request code 1050).
 */
public class ImageSelectorActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores answers that
     * carry any other code.
     */
    private static final int PERMISSION_READ_IMAGES = 1002;

    AppCompatActivity app;
    TextView header_name;
    RecyclerView recyclerView;
    ImageSelectAdapter adapter;
    /**
     * Photo paths in cursor order; selected is an index into this list.
     */
    List<ImageSelectModel> imageList = new ArrayList<>();
    // 선택된 사진의 위치, 없으면 -1
    int selected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        app = this;

        header_name = (TextView) findViewById(R.id.header_name);
        header_name.setText(getString(R.string.image_select_title));
        Function.commonHeaderSettingEventOther(app);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ImageSelectAdapter(this, imageList);
        adapter.setClickListener(new ImageSelectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against NO_POSITION (-1), which would index outside imageList.
                if (position == RecyclerView.NO_POSITION) { return; }
                // One photo at a time: choosing another clears the previous choice.
                if (selected >= 0) {
                    imageList.get(selected).setIsChecked(false);
                }
                // Tapping the checked photo again unchecks it. With selected 4, a tap on 4
                // unchecks 4 above and sets selected to -1. A tap on 7 instead unchecks 4, checks
                // 7 and sets selected to 7.
                if (selected == position) {
                    selected = -1;
                } else {
                    selected = position;
                    imageList.get(position).setIsChecked(true);
                }
                // The whole grid is refreshed because up to two cells change: the old choice and
                // the new one.
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);

        findViewById(R.id.submit_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        // Photos are read from external storage, so loading waits for READ_EXTERNAL_STORAGE; if it
        // was granted earlier, the photos load at once.
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_READ_IMAGES);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_READ_IMAGES) {
            // An empty grantResults counts as a refusal. A refusal closes the picker after the
            // toast, since the grid would have nothing to show.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.images_auth), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    // 기기의 사진 경로를 최근 것부터 읽어옵니다.
    void loadImages() {
        // Asks MediaStore for a single column, the file path (DATA), so getString(0) reads it;
        // rows come newest first by DATE_ADDED. A null cursor leaves the list empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Every photo starts unchecked, and rows are appended to imageList, not swapped
                // in.
                imageList.add(new ImageSelectModel(cursor.getString(0), false));
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    void selectImage() {
        // Without a choice the picker stays open and shows a toast instead of returning.
        if (selected < 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.image_select_none), Toast.LENGTH_SHORT).show();
            return;
        }
        String file = imageList.get(selected).getUri();
        // The name is the text after the last slash, so "/x/y/p.jpg" gives "p.jpg". A path with no
        // slash gives lastIndexOf -1, so the whole path is used.
        String name = file.substring(file.lastIndexOf("/") + 1);

        // A one-element array for callers that read JSON; if put fails, the array stays empty and
        // "[]" is sent.
        JSONArray result = new JSONArray();
        try {
            JSONObject jo = new JSONObject();
            jo.put("name", name);
            jo.put("file", file);
            result.put(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The three extras describe the same photo, so each kind of caller can read the form it
        // needs before finish closes the picker.
        Intent data = new Intent();
        data.putExtra("name", name);
        data.putExtra("file", file);
        data.putExtra("result", result.toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
