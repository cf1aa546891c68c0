/*
 * Downloads one PDF file and shows it in a PDFView with a page counter, a progress bar and a
 * full-screen toggle. On API 23 and above, setup waits until write-storage permission is held; it
 * runs either directly from onCreate or later from onRequestPermissionsResult. doAction binds the
 * views, wires the toggle and starts a DownloadTask with this activity as its delegate.
 * processFinish turns the downloaded file into a Uri for displayFromUri, and the viewer then
 * reports back through onPageChanged, loadComplete and onPageError. The toggle's two branches
 * share the saved width and height fields, so expanding must come before restoring.
 */
package com.zalravo.innischool_g;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalravo.innischool_g.common.AsyncResponse;
import com.zalravo.innischool_g.common.DownloadTask;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewPdfActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener, AsyncResponse {

    private final static String TAG = NewPdfActivity.class.getSimpleName();

    private PDFView mPdfView; // PDF 컨텐츠 View
    private ProgressBar mProgressBarPdf; // PDF page Loading Progress Bar
    private TextView mTextViewPdf; // PDF page display TextView
    private Button mButtonFullScreen;
    private LinearLayout mLinearLayoutPdf;
    private LinearLayout mLinearLayoutController;

    private int mPageNo = 0; // 처음 시작이 0

    private boolean isFullScreen = false;
    /**
     * Width and height from the PDF container's layout params, saved when full screen is entered
     * and written back when it is left.
     */
    private int linearLayoutPdfOldWidth;
    private int linearLayoutPdfOldHeight;

    private static final int MULTIPLE_PERMISSIONS = 1001;//퍼미션 권한 요청 코드

    // 필요한 퍼미션 리스트
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pdf);

        // On API 23 and above, doAction runs here only if every permission is already held;
        // otherwise onRequestPermissionsResult calls it after the user answers.
        if(android.os.Build.VERSION.SDK_INT >= 23){
            if(checkPermissions()){
                doAction();
            }
        }else{
            doAction();
        }
    }

    /**
     * Binds the views, installs the full-screen toggle and starts the download; it must run after
     * setContentView, since each findViewById depends on the inflated layout.
     */
    private void doAction() {
        mPdfView = (PDFView) findViewById(R.id.pdfView);
        mProgressBarPdf = (ProgressBar) findViewById(R.id.progressBarPdf);
        mTextViewPdf = (TextView) findViewById(R.id.textViewPdf);
        mButtonFullScreen = (Button) findViewById(R.id.buttonFullScreen);
        mLinearLayoutPdf = (LinearLayout) findViewById(R.id.linearLayoutPdf);
        mLinearLayoutController = (LinearLayout) findViewById(R.id.linearLayoutController);

        mButtonFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restoring reuses the sizes saved by the last expand, so it returns the container
                // to exactly its earlier layout params.
                if (isFullScreen) {
                    isFullScreen = false;

                    ViewGroup.LayoutParams layoutParams = mLinearLayoutPdf.getLayoutParams();
                    layoutParams.width = linearLayoutPdfOldWidth;
                    layoutParams.height = linearLayoutPdfOldHeight;

                    mLinearLayoutPdf.setLayoutParams(layoutParams);

                    mButtonFullScreen.setText(getString(R.string.total));
                } else {
                    isFullScreen = true;

                    // getSize gives the display size in pixels, which becomes the new container
                    // width.
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int screenWidth = size.x;
                    int screenHeight = size.y;

                    ViewGroup.LayoutParams layoutParams = mLinearLayoutPdf.getLayoutParams();
                    linearLayoutPdfOldWidth = layoutParams.width;
                    linearLayoutPdfOldHeight = layoutParams.height;

                    ViewGroup.LayoutParams layoutParamsL = mLinearLayoutController.getLayoutParams();
                    int linearLayoutControllerOldWidth = layoutParamsL.width;
                    int linearLayoutControllerOldHeight = layoutParamsL.height;

                    // The height value from the controller's layout params is taken off the screen
                    // height, e.g. a 1080x1920 screen with a controller height of 200 gives a
                    // 1080x1720 PDF area.
                    screenHeight = screenHeight - linearLayoutControllerOldHeight;

                    layoutParams.width = screenWidth;
                    layoutParams.height = screenHeight;

                    mLinearLayoutPdf.setLayoutParams(layoutParams);

                    mButtonFullScreen.setText(getString(R.string.reduction));
                }
            }
        });

        DownloadTask downloadTask = new DownloadTask();
        // The delegate is set before execute so that the AsyncResponse callback processFinish can
        // receive the file.
        downloadTask.delegate = this;
        downloadTask.execute("https://files.example/attachment/sample.pdf");
    }

    @Override
    public void processFinish(File file) {
        Log.d(TAG, "" + file);
        // Uri.fromFile gives a file-scheme Uri that PDFView.fromUri can open.
        Uri uri = Uri.fromFile(file);
        displayFromUri(uri);
    }

    /* 퍼미션 체크 */
    private boolean checkPermissions() {
        //현재 안드로이드 버전이 6.0미만이면 메서드를 종료한다.
        if( Build.VERSION.SDK_INT < 23 ){
            return true;
        }

        // Collects only the permissions not yet granted, so the request asks for nothing already
        // held.
        int result;
        List<String> permissionList = new ArrayList<>();
        for (String pm : permissions) {
            result = checkSelfPermission(pm);
            if (result != PackageManager.PERMISSION_GRANTED) { //사용자가 해당 권한을 가지고 있지 않을경우 리스트에 해당 권한명 추가
                permissionList.add(pm);
            }
        }
        if (!permissionList.isEmpty()) {
            //권한이 추가되었으면 해당 리스트가 empty가 아니므로request를 날린다.
            requestPermissions(permissionList.toArray(new String[permissionList.size()]), MULTIPLE_PERMISSIONS);
            // false tells onCreate to skip doAction, since a request is now pending.
            return false;
        }
        return true;
    }

    /* 권한 체크 리스너*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the code 1001 request is handled; any other request code leaves the activity
        // unchanged.
        switch (requestCode) { //퍼미션이 거부되어있는 상태는 -1, 승인되어있는 상태는 0의 값을 가진다.
            case MULTIPLE_PERMISSIONS: { //선언해준 permission 에 따른 결과값.
                boolean flag = true;
                // No early break, so each denied entry is logged, and a single denial is enough to
                // clear flag.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "No Permission Granted");
                        flag = false;
                    }
                }
                if (flag) {
                    doAction();
                } else {
                    //퍼미션을 허용하지 않으면 어플을 이용할수 없게 종료하기 위해 토스트를 띄운다.
                    Toast.makeText(getApplicationContext(), getString(R.string.alert_auth), Toast.LENGTH_SHORT).show();
                    // Closes the activity without loading the PDF, because setup never ran.
                    finish();
                }
                return;
            }
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // The viewer reports zero-based pages. For page 2 of 8, the label reads "3 / 8" and
        // progress is (3 / 8.0) * 100 = 37.5, cast down to 37.
        mPageNo = page + 1;
        mTextViewPdf.setText(mPageNo + " / " + pageCount);
        int progress = (int) ((mPageNo / (float) pageCount) * 100);
        Log.d(TAG, "progress : " + progress);
        mProgressBarPdf.setProgress(progress);
    }

    @Override
    public void loadComplete(int nbPages) {
        Log.d(TAG, "nbPages : " + nbPages);
        // Logs the document's page count and metadata fields once loading finishes; nothing on
        // screen changes here.
        PdfDocument.Meta meta = mPdfView.getDocumentMeta();
        Log.e(TAG, "title = " + meta.getTitle());
        Log.e(TAG, "author = " + meta.getAuthor());
        Log.e(TAG, "subject = " + meta.getSubject());
        Log.e(TAG, "keywords = " + meta.getKeywords());
        Log.e(TAG, "creator = " + meta.getCreator());
        Log.e(TAG, "producer = " + meta.getProducer());
        Log.e(TAG, "creationDate = " + meta.getCreationDate());
        Log.e(TAG, "modDate = " + meta.getModDate());
    }

    @Override
    public void onPageError(int page, Throwable t) {
        Log.e(TAG, "Cannot load page " + page);
    }

    /**
     * Same builder setup as displayFromUri, but it reads from an asset name and adds a fit policy
     * of BOTH.
     */
    private void displayFromAsset(String assetFileName) {
        mPdfView.fromAsset(assetFileName)
                .defaultPage(mPageNo) //보여줄 pdf 페이지
                .onPageChange(this) // 페이지 변화 리스너
                .enableAnnotationRendering(true)
                .onLoad(this) // 로딩
                .scrollHandle(new DefaultScrollHandle(this)) // 스크롤 핸들
                .spacing(10)
                .onPageError(this) // page에 오류가 생겼을때.
                .pageFitPolicy(FitPolicy.BOTH) // 페이지의 핏(fit) 정책
                .load(); // pdf load
    }

    /**
     * Registers this activity as the page-change, load and page-error listener, which is why it
     * implements those interfaces. Opening starts at mPageNo with 10 units of spacing between
     * pages.
     */
    private void displayFromUri(Uri uri) {
        mPdfView.fromUri(uri)
                .defaultPage(mPageNo) //보여줄 pdf 페이지
                .onPageChange(this) // 페이지 변화 리스너
                .enableAnnotationRendering(true)
                .onLoad(this) // 로딩
                .scrollHandle(new DefaultScrollHandle(this)) // 스크롤 핸들
                .spacing(10)
                .onPageError(this) // page에 오류가 생겼을때.
                .load(); // pdf load
    }
}
