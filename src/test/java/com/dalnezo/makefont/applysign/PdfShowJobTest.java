/*
 * Checks PDFShowActivity when opened from the sale list and when opened from hand-built intents.
 * The first test fully signs a font on the server, taps its 已签在售 badge, and follows the started
 * intent into the PDF screen. It then compares the bytes the server serves at that URL with the
 * file named by PDFDownloadModel, and checks that the PDF view was loaded from that file. The
 * other tests cover a URL the server does not serve, which ends in the error view state, and an
 * intent with no URL, which toasts and closes the screen.
 */
package com.dalnezo.makefont.applysign;

import static com.dalnezo.makefont.fontdetail.DetailTestSupport.field;
import static com.dalnezo.makefont.login.AccountTestSupport.pause;
import static com.dalnezo.makefont.main.MainTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.common.download.models.PDFDownloadModel;
import com.dalnezo.makefont.login.AccountTestSupport;
import com.dalnezo.makefont.main.MainTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * The signed sale agreement PDF, opened from the sale list. Under Robolectric the PDF view's
 * PdfRenderer cannot open the file (its constructor's ParcelFileDescriptor.detachFd calls libcore's
 * FileDescriptor.getOwnerId$, absent from the JVM: NoSuchMethodError; nor has Robolectric's native runtime a PDF
 * library), so the view holds no pages and draws nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class PdfShowJobTest {

    @Before
    public void setUp() throws Exception {
        // Started before every test.
        AccountTestSupport.startServer();
    }

    @Test
    public void theSaleListOpensTheSignedAgreementDownloadedFromTheServer() throws Exception {
        int id = AccountTestSupport.signIn("13800004031");
        String fontId = MainTestSupport.newFont(id, "隶书戊");
        // After the fullSign post, the sale list shows the font with the 已签在售 badge.
        MainTestSupport.post("font/sign/fullSign.json", "userId", String.valueOf(id), "fontId", fontId, "accountName", "李四");
        FontSaleListActivity list = Robolectric.buildActivity(FontSaleListActivity.class).setup().get();
        TextView[] badge = new TextView[1];
        // The found view is stored in an array, since the lambda cannot assign a local variable.
        assertTrue(waitUntil(() -> (badge[0] = MainTestSupport.textView(list.getWindow().getDecorView(), "已签在售")) != null, 8000));
        pause();
        badge[0].performClick();
        // The started intent carries the font id as BK_ID and the download URL as BK_URL.
        Intent open = MainTestSupport.waitForStart(list, 3000);
        assertEquals(PDFShowActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(fontId, open.getStringExtra(PDFShowActivity.BK_ID));
        String url = open.getStringExtra(PDFShowActivity.BK_URL);

        PDFShowActivity a = Robolectric.buildActivity(PDFShowActivity.class, open).setup().get();
        // Polls for up to 8 s.
        assertTrue(waitUntil(() -> a.currentViewState() == 1, 8000)); // the content view
        // The local path PDFDownloadModel gives for this id and URL, where the screen is expected
        // to have saved its download.
        File file = new File(new PDFDownloadModel(fontId, url).getFilePath());
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        // The first five bytes are the PDF header, so the server really sent a PDF.
        assertEquals("%PDF-", new String(served, 0, 5));
        // The saved file matches the served bytes exactly.
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        // the PDF view was loaded from that file; PdfRenderer can't open it here (see above): no pages
        assertEquals(file, field(field(a.view_pdf, "config"), "file"));
        assertEquals(0, a.view_pdf.getPageCount());
    }

    @Test
    public void aPdfTheServerLacksShowsTheErrorView() throws Exception {
        PDFShowActivity a = Robolectric.buildActivity(PDFShowActivity.class, new Intent()
                .putExtra(PDFShowActivity.BK_URL, "https://service.example/agreement/none.pdf")
                .putExtra(PDFShowActivity.BK_ID, "agreement-none")).setup().get();
        // The PDF view is inflated even though the load will fail.
        assertNotNull(a.findViewById(R.id.view_pdf));
        // SuperActivity's view states: 3 is the error view
        assertTrue(waitUntil(() -> a.currentViewState() == 3, 8000));
    }

    @Test
    public void withoutAUrlItSaysDataErrorAndCloses() throws Exception {
        PDFShowActivity a = Robolectric.buildActivity(PDFShowActivity.class).setup().get();
        // With no extras at all, the screen toasts 数据错误 and finishes straight away from setup.
        assertEquals("数据错误", AccountTestSupport.toast());
        assertTrue(a.isFinishing());
    }
}
