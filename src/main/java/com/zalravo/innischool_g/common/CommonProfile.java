/*
 * Static helpers that let an activity pick a profile image from the gallery, read the picked
 * image's file path or name through MediaStore, round an ImageView's corners, and send a file to a
 * server as a multipart POST. profileImageSetting must run first: it stores the activity and
 * context in static fields that the click listener, getPath and getImageNameToUri read later.
 * Clicking the view with id profile checks three permissions and then opens the gallery picker
 * with request code ALBUM, so the chosen Uri arrives in that activity's onActivityResult. LoadJSP1
 * streams a file on a background thread and returns the server's reply as text.
 */
package com.zalravo.innischool_g.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalravo.innischool_g.R;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CommonProfile {
    // 업로드할 이미지 타입들
    public static final String PRODUCT = "PRODUCT";
    /**
     * The value differs from the constant name, so code that matches types must compare against
     * "CUSTOMER_EXPERIENCE".
     */
    public static final String CUSTOMER = "CUSTOMER_EXPERIENCE";
    public static final String BEAUTY = "BEAUTY";

    // 프로필 이미지 등록용 변수들
    public static final int CAMERA = 0; // 카메라
    /**
     * ALBUM is the request code that doTakeAlbumAction passes to startActivityForResult, so
     * onActivityResult should compare requestCode with it.
     */
    public static final int ALBUM = 1;  // 앨범
    public static final int CROP = 2;   // 잘라내기

    // 프로필 이미지 이름 or 경로를 저장할 변수
    public static String temp_image_name = "";
    public static String profile_path = "";

    public static String file_name = "";

    // 넘어온 프로필 이미지
    public static ImageView profile;

    // 업로드 버튼
    public static Button button;

    // 프로필 사진의 Url
    public static Uri uri;

    // 현재 엑티비티의 this
    static AppCompatActivity app;

    /**
     * Both app and context are static, so each call to profileImageSetting replaces them for every
     * user of this class.
     */
    static Context context;

    // 프로필 이미지를 누르면 권한을 확인하고 앨범을 엽니다.
    public static void profileImageSetting(final Context c, final AppCompatActivity a){

        // These are kept in fields because the listener and the path helpers read them later
        // instead of taking them as arguments.
        app = a;
        context = c;

        View.OnClickListener onClickListener = new View.OnClickListener(){


            @Override
            public void onClick(View v) {
                // If any one of the three permissions is missing, all three are requested
                // together.
                if(ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    // The explanatory toast appears only when the system reports that the user has
                    // already declined storage reading.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(app, Manifest.permission.READ_EXTERNAL_STORAGE)){
                        Toast.makeText(context, app.getString(R.string.images_auth), Toast.LENGTH_LONG).show();
                    }
                    // Request code 101 identifies this request in the activity's
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(app,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            101);
                }
                // This runs in every case, because requestPermissions returns at once without
                // waiting for the user's answer.
                doTakeAlbumAction(app);
            }
        };

        ((ImageView) app.findViewById(R.id.profile)).setOnClickListener(onClickListener);
    }

    // 앨범에서 이미지 가져오기
    private static void doTakeAlbumAction(AppCompatActivity app){
        // ACTION_PICK with the image content type limits the picker to images, and the chosen
        // item's Uri comes back in the result Intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        app.startActivityForResult(intent, ALBUM);
    }

    // File 의 Path 를 받아옵니다.
    public static String getPath(Uri uri) {
        // Only the DATA column is queried, since it holds the file-system path of the media row.
        String[] proj = {MediaStore.Images.Media.DATA};
        // This uses the activity stored by profileImageSetting, so that method must have run
        // first.
        Cursor cursor = app.managedQuery(uri, proj, null, null, null);

        app.startManagingCursor(cursor);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Only the first row is read, because a Uri for a single image yields one row.
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    // File 의 이름을 받아옵니다.
    public static String getImageNameToUri(Uri data) {
        String[] proj = {MediaStore.Images.Media.DATA};

        Cursor cursor = app.managedQuery(data, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        String imgPath = cursor.getString(column_index);
        // Everything after the last slash is kept, so /storage/DCIM/a.jpg gives a.jpg. A path with
        // no slash comes back whole, because lastIndexOf returns -1 and substring(0) is used.
        return imgPath.substring(imgPath.lastIndexOf("/")+1);

    }

    // 이미지를 둥글게 처리합니다.
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void setImageRadio(AppCompatActivity app, ImageView imageView, View v) {
        // Resources come from the activity when one is given and from the view's context
        // otherwise, so callers may pass a null activity together with a view. The cast requires
        // the drawable to be a shape drawable.
        GradientDrawable drawable = app!=null?(GradientDrawable) app.getApplicationContext().getResources().getDrawable(R.drawable.background_rounding):
                (GradientDrawable) v.getContext().getResources().getDrawable(R.drawable.background_rounding);
        imageView.setBackground(drawable);
        // Clipping to the outline makes the image follow the rounded background; this call needs
        // Lollipop, hence the annotation.
        imageView.setClipToOutline(true);
    }

    // 경로의 파일을 multipart 로 서버에 업로드하고 응답을 돌려줍니다.
    static class LoadJSP1 extends AsyncTask<DynamicValueObject, String, String> {

        /**
         * The upload path is read from the first parameter's "path" entry.
         */
        @Override
        protected String doInBackground(DynamicValueObject... params) {

            String path = params[0].getString("path");
            final String lineEnd = "\r\n";
            final String twoHyphens = "--";
            // The boundary must match the one in the Content-Type header, and each part opens with
            // two hyphens followed by it.
            final String boundary = "files";
            final String url = "https://upload.example/file/andoridUpload";

            HttpURLConnection con = null;
            DataOutputStream wr = null;
            FileInputStream mFileInputStream = null;

            StringBuffer buffer = new StringBuffer();
            try {
                // Because the file is opened first, a bad path throws before any connection is
                // made.
                mFileInputStream = new FileInputStream(path);
                URL connectUrl = new URL(url);

                con = (HttpURLConnection) connectUrl.openConnection();
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                con.setUseCaches(false);
                con.setRequestProperty("Connection", "Keep-Alive");
                con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(twoHyphens + boundary + "\r\n");
                // The server sees this part under the field name file1, with the full path given
                // as its filename.
                wr.writeBytes("Content-Disposition: form-data; name=\"file1\"; filename=\"" + path + "\"" + lineEnd);
                wr.writeBytes(lineEnd);

                // file 크기 및 buffer 설정
                int bytes = mFileInputStream.available();
                // The file is read in chunks of at most 1024 bytes, sized from available(). A
                // 2500-byte file reads as 1024, 1024 and then 452; after that available() is 0,
                // read returns 0 and the loop stops.
                int maxBufferSize = 1024;
                int bufferSize = Math.min(bytes, maxBufferSize);

                // buffer 크기 만큼 파일 사용
                byte[] buffer1 = new byte[bufferSize];
                int size = mFileInputStream.read(buffer1, 0, bufferSize);

                while (size > 0)
                {
                    wr.write(buffer1, 0, bufferSize);
                    bytes = mFileInputStream.available();
                    bufferSize = Math.min(bytes, maxBufferSize);
                    size = mFileInputStream.read(buffer1, 0, bufferSize);
                }

                wr.writeBytes(lineEnd);
                // A line end followed by --files-- closes the multipart body.
                wr.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                // The request body is flushed and closed before getInputStream, which sends it and
                // waits for the reply.
                mFileInputStream.close();
                wr.flush();
                wr.close();

                InputStream inputStream = con.getInputStream();
                int ch;
                // Each byte becomes one char, so the reply is treated as single-byte text.
                while( ( ch = inputStream.read() ) != -1 ){
                    buffer.append( (char)ch );
                }
                inputStream.close();

                con.disconnect();

                return buffer.toString();

            } catch (Exception e) {
                // Errors are only printed, and the caller then gets whatever was buffered, so an
                // empty string can mean the upload failed.
                e.printStackTrace();
            }

            return buffer.toString();
        }




    }

    // 업로드할 경로를 담은 객체를 만듭니다.
    public static void runThread(String path){
        // The path is stored under the key "path", the same key that doInBackground reads.
        DynamicValueObject DTO = new DynamicValueObject();
        DTO.addValue("path", path);
    }
}
