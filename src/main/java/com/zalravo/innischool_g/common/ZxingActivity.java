package com.zalravo.innischool_g.common;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.zalravo.innischool_g.R;

/**
 * QR 코드 스캔 화면. IntentIntegrator.setCaptureActivity starts it, and the scanned text goes
 * back to the caller's onActivityResult through IntentIntegrator.parseActivityResult.
 */
public class ZxingActivity extends CaptureActivity {

    // false: 강의 QR 코드 (SearchActivity), true: 오프라인 출석 QR 코드 (OfflineReadActivity)
    public static boolean target = false;

    @Override
    protected DecoratedBarcodeView initializeContent() {
        DecoratedBarcodeView barcodeView = super.initializeContent();
        barcodeView.setStatusText(getString(target ? R.string.qr_attendance_guide : R.string.qr_lesson_guide));
        return barcodeView;
    }
}
