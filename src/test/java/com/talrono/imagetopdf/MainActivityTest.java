/*
 * Robolectric tests that drive MainActivity through its buttons, rows and activity results, then
 * read the written PDFs back with iText's PdfReader. Each test clears FileProvider's static cache,
 * builds a fresh activity and makes noisy JPEGs in its files dir, which are served as provider
 * uris. The checks look at page count, the pixel width of each page's image XObject, raw stream
 * sizes and the page content's drawing operator. The pick, image and clearFileProviderCache
 * helpers are static so PdfListActivityTest can reuse them.
 */
package com.talrono.imagetopdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.talrono.imagetopdf.activities.MainActivity;
import com.talrono.imagetopdf.models.SavedPdfs;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, since both the activity and image() resolve uris
        // through FileProvider.
        clearFileProviderCache();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.image_recycler_view);
    }

    /** FileProvider caches its roots statically, past the files dir of the test that made them. */
    static void clearFileProviderCache() throws Exception {
        // Reaches androidx FileProvider's private static field by name. If that field is renamed,
        // this throws NoSuchFieldException and every test fails in setUp.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A noisy JPEG in the app's files, as a provider uri. */
    static Uri image(Context context, String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < width * height; i++)
            bitmap.setPixel(i % width, i / width, (int) (Math.random() * 0xFFFFFF) | 0xFF000000);
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the file large, so re-encoding at a low quality shrinks it
            // measurably.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // This authority must be the one MainActivity derives from its package name, or
        // getUriForFile fails.
        return FileProvider.getUriForFile(context, "com.talrono.imagetopdf.provider", file);
    }

    /** Presses "Add images" and answers the picker: one uri as data, more as clip data. */
    static void pick(Activity activity, Uri... uris) {
        activity.findViewById(R.id.add_images_button).performClick();
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // One uri arrives only as data. For two, data holds the first and the clip holds both, so
        // the activity must prefer the clip to avoid a duplicate. Only uris[0] and uris[1] are
        // used.
        Intent result = new Intent().setData(uris[0]);
        if (uris.length > 1) {
            result.setClipData(ClipData.newRawUri(null, uris[0]));
            result.getClipData().addItem(new ClipData.Item(uris[1]));
        }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        // Runs queued main-thread work so the adapter's rows are laid out before tests look them
        // up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickAB() throws Exception {
        // Widths 10 and 20 let a page's image width show which picked image it holds.
        pick(activity, image(activity, "a.jpg", 10, 10), image(activity, "b.jpg", 20, 10));
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(int position) {
        return ((TextView) row(position).findViewById(R.id.image_title)).getText().toString();
    }

    private PdfReader createPdf(String name, int quality, String left, boolean margin, boolean compression) throws Exception {
        // Arguments go in the order password "", quality, top "0", left, right "abc", bottom "0",
        // so the right margin always takes the fallback for a non-number.
        activity.createPdf(name, "", quality, "0", left, "abc", "0", margin, compression);
        return new PdfReader(new File(activity.getFilesDir(), "pdfs/" + name).getPath());
    }

    private static PRStream image(PdfReader reader, int page) {
        PdfDictionary images = reader.getPageN(page).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        // Each page holds one image, so the first XObject key is that image.
        return (PRStream) PdfReader.getPdfObject(images.get(images.getKeys().iterator().next()));
    }

    private static int width(PdfReader reader, int page) {
        // /Width is the embedded image's pixel width, not its size on the page, so page 2 of a and
        // b reads 20.
        return image(reader, page).getAsNumber(PdfName.WIDTH).intValue();
    }

    @Test
    public void pickedImagesAreListedByNameAndPickingAgainAdds() throws Exception {
        pickAB();
        pick(activity, image(activity, "c.jpg", 30, 10));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("a.jpg", title(0));
        assertEquals("c.jpg", title(2));
    }

    @Test
    public void draggingTheHandleReordersTheList() throws Exception {
        pickAB();
        View handle = row(0).findViewById(R.id.row_handler);
        // The gesture starts 1 pixel inside the handle. A DOWN and four MOVEs of half a row each
        // end two rows lower, past row 1, before the UP.
        float x = handle.getLeft() + 1, y = handle.getTop() + 1, step = row(0).getHeight() / 2f;
        for (int i = 0, action = MotionEvent.ACTION_DOWN; i < 5; i++, action = MotionEvent.ACTION_MOVE)
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y + i * step, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y + 4 * step, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("b.jpg", title(0));
        assertEquals("a.jpg", title(1));
    }

    @Test
    public void deleteRemovesThatRow() throws Exception {
        pickAB();
        row(0).findViewById(R.id.row_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("b.jpg", title(0));
    }

    @Test
    public void cropReplacesTheImageAndCancelKeepsIt() throws Exception {
        pickAB();
        // RESULT_CANCELED (0) runs first, then RESULT_OK (-1), so the PDFs are named "0.pdf" and
        // "-1.pdf".
        for (int resultCode : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            row(1).findViewById(R.id.edit_image).performClick();
            IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
            Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
            // Writes a.jpg's bytes to the crop's output path, so a kept crop turns page 2 from
            // width 20 into width 10.
            Files.copy(new File(activity.getFilesDir(), "a.jpg").toPath(), new File(output.getPath()).toPath());
            // The result carries EXTRA_OUTPUT_URI, which UCrop.getOutput reads in the activity.
            shadowOf(activity).receiveResult(crop.intent, resultCode, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
            assertEquals(resultCode == Activity.RESULT_OK ? 10 : 20, width(createPdf(resultCode + ".pdf", 100, "", false, false), 2));
        }
    }

    @Test
    public void sheetOkCreatesPasswordProtectedPdfInListOrder() throws Exception {
        pickAB();
        activity.findViewById(R.id.create_pdf_button).performClick();
        MaterialDialog sheet = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.file_name_et)).setText("two.pdf");
        ((EditText) sheet.findViewById(R.id.password_edit_text)).setText("secret");
        // The sheet's OK takes the file name and password typed above.
        DialogActionExtKt.getActionButton(sheet, WhichButton.POSITIVE).performClick();

        String pdf = new File(activity.getFilesDir(), "pdfs/two.pdf").getPath();
        // Opening without the password must fail, and opening with it must work.
        assertThrows(BadPasswordException.class, () -> new PdfReader(pdf));
        PdfReader reader = new PdfReader(pdf, "secret".getBytes());
        assertEquals(2, reader.getNumberOfPages());
        // Page 2 holding the 20-pixel image shows the pages follow list order.
        assertEquals(20, width(reader, 2));
        assertEquals(pdf, SavedPdfs.listAll(SavedPdfs.class).get(0).getFilePath());

        // After creation the latest dialog is the completion dialog, and its OK opens the viewer.
        MaterialDialog done = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(done, WhichButton.POSITIVE).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertEquals("com.talrono.imagetopdf.provider", view.getData().getAuthority());
    }

    @Test
    public void compressionReencodesAtTheQualityOnlyWhenOn() throws Exception {
        pick(activity, image(activity, "a.jpg", 64, 64));
        long picked = new File(activity.getFilesDir(), "a.jpg").length();
        // Quality 10 is passed in both calls, but with compression off the raw stream must equal
        // the picked file's bytes.
        assertEquals(picked, PdfReader.getStreamBytesRaw(image(createPdf("off.pdf", 10, "", false, false), 1)).length);
        assertTrue(PdfReader.getStreamBytesRaw(image(createPdf("on.pdf", 10, "", false, true), 1)).length < picked / 2);
    }

    @Test
    public void marginsApplyOnlyWhenOnAndBadNumbersFallBack() throws Exception {
        pick(activity, image(activity, "a.jpg", 10, 10));
        // The page draws the image as "width 0 0 height x y cm"; A4 is 595 points wide.
        assertTrue(new String(createPdf("on.pdf", 100, "50", true, false).getPageContent(1)).contains("545 0 0 545 50 "));
        assertTrue(new String(createPdf("off.pdf", 100, "50", false, false).getPageContent(1)).contains("595 0 0 595 0 "));
    }

    @Test
    public void failedPdfIsNotSaved() {
        // Nothing was picked, so the document has no pages and creation fails.
        activity.createPdf("empty.pdf", "", 100, "", "", "", "", false, false);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not create the PDF"));
        assertEquals(0, SavedPdfs.count(SavedPdfs.class));
    }
}
