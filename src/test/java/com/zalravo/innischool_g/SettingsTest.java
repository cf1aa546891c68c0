/*
 * Checks the settings screen reached from the main screen's more panel: the app version, the
 * stored data size, clearing data through a confirm dialog, and the terms, privacy and permissions
 * pages. openSettings signs in, launches MainActivity with the token, then taps the fifth bottom
 * tab and the settings row. openPage taps one settings row and follows to the page screen that
 * opens. Size counting and formatting are also tested directly on the activity's own methods.
 */
package com.zalravo.innischool_g;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, from the "more" panel: version, data size, clear data, and the terms, privacy and permissions pages. */
public class SettingsTest extends AppTest {

    private SettingsActivity openSettings() {
        // The value signIn returns is passed as the authToken extra that MainActivity is launched
        // with.
        Intent intent = new Intent(context(), MainActivity.class).putExtra("authToken", signIn("student"));
        MainActivity main = launch(MainActivity.class, intent);
        click(main, R.id.bottom_bar05);
        click(main, R.id.linSetting);
        return follow(SettingsActivity.class);
    }

    private SettingReadActivity openPage(SettingsActivity settings, int row) {
        click(settings, row);
        return follow(SettingReadActivity.class);
    }

    @Test
    public void settingsShowVersionAndClearDataEmptiesTheAppFolder() throws IOException {
        // A 5000-byte file in the app's files folder, which clearing data must delete.
        File saved = new File(context().getFilesDir(), "saved.bin");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            out.write(new byte[5000]);
        }
        SettingsActivity settings = openSettings();
        assertEquals("1.0", text(settings, R.id.settings_app_version));
        // The size is read from /data/data/<package>/, which is not the app's folder under Robolectric.
        String size = text(settings, R.id.settings_cache_info_word);
        assertTrue(size, size.endsWith("Byte 사용 중"));

        click(settings, R.id.cache_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("취소", ((Button) dialog.findViewById(R.id.rst_n)).getText().toString());
        Button delete = dialog.findViewById(R.id.rst_y);
        assertEquals("삭제", delete.getText().toString());
        click(delete);

        assertFalse(saved.exists());
        // After clearing, the label is recomputed and reads 0.0Byte.
        assertEquals("0.0Byte", text(settings, R.id.settings_cache_info_word));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dataSizeCountsEachFileOnceInItsUnit() throws IOException {
        // Puts 1024 bytes in size/ and 512 in size/sub. Counting the size folder gives 1536 bytes,
        // which getFileSize shows as 1.5KB, so the nested file is counted once. These methods run
        // on an activity built with new and never started.
        File sub = new File(context().getFilesDir(), "size/sub");
        assertTrue(sub.mkdirs());
        try (FileOutputStream a = new FileOutputStream(new File(sub.getParentFile(), "a.bin"));
             FileOutputStream b = new FileOutputStream(new File(sub, "b.bin"))) {
            a.write(new byte[1024]);
            b.write(new byte[512]);
        }
        SettingsActivity settings = new SettingsActivity();
        assertEquals("1.5KB", settings.getFileSize(settings.folderMemoryCheck(sub.getParent())));
    }

    @Test
    public void termsPrivacyAndPermissionsPagesOpenWithTheirContent() {
        SettingsActivity settings = openSettings();

        SettingReadActivity terms = openPage(settings, R.id.service_layout);
        assertEquals("서비스 이용약관", text(terms, R.id.header_name));
        WebView page = terms.findViewById(R.id.data_webview);
        assertEquals(View.VISIBLE, page.getVisibility());
        // The terms page loads the server host followed by files/web/terms-service.html into its
        // web view.
        assertEquals(server.host() + "files/web/terms-service.html", shadowOf(page).getLastLoadedUrl());
        click(terms, R.id.search_back_btn);
        assertTrue(terms.isFinishing());

        SettingReadActivity privacy = openPage(settings, R.id.personal_layout);
        assertEquals("개인정보처리방침", text(privacy, R.id.header_name));
        assertEquals(server.host() + "files/web/terms-privacy.html",
                shadowOf((WebView) privacy.findViewById(R.id.data_webview)).getLastLoadedUrl());

        SettingReadActivity permissions = openPage(settings, R.id.app_admin_layout);
        assertEquals("앱 접근 권한", text(permissions, R.id.header_name));
        // The permissions page shows its text view and hides the web view that the other two pages
        // use.
        assertTrue(permissions.findViewById(R.id.data_textview).isShown());
        assertEquals(View.GONE, permissions.findViewById(R.id.data_webview).getVisibility());
    }
}
