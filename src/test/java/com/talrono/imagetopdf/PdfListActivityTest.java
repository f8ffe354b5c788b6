/*
 * Robolectric tests of the saved-PDF list, set up through the real main screen. One image is
 * picked, kept.pdf and gone.pdf are created from it, and gone.pdf's file is then deleted while its
 * database row stays. The list activity is built from the intent the "Saved PDFs" button started.
 * The tests cover the open and share intents for the existing file, row order and removal, and the
 * not-found toast for the missing file. Shared helpers come from MainActivityTest.
 */
package com.talrono.imagetopdf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrono.imagetopdf.activities.MainActivity;
import com.talrono.imagetopdf.activities.PdfListActivity;
import com.talrono.imagetopdf.models.SavedPdfs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PdfListActivityTest {

    private PdfListActivity activity;
    private RecyclerView list;

    /** Creates kept.pdf and gone.pdf, deletes gone.pdf's file, then opens the list from the main screen. */
    @Before
    public void setUp() throws Exception {
        // Same static-cache reset MainActivityTest does, needed because this class also creates
        // provider uris.
        MainActivityTest.clearFileProviderCache();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.pick(main, MainActivityTest.image(main, "a.jpg", 10, 10));
        // Created in this order, kept.pdf is row 0 and gone.pdf is row 1, as the tests expect.
        main.createPdf("kept.pdf", "", 100, "", "", "", "", false, false);
        main.createPdf("gone.pdf", "", 100, "", "", "", "", false, false);
        // Only the file goes; its SavedPdfs row remains, so row 1 points at a missing file.
        new File(main.getFilesDir(), "pdfs/gone.pdf").delete();
        main.findViewById(R.id.saved_pdfs_button).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        shadowOf(main).clearNextStartedActivities();
        // The list activity is built from the very intent the main screen started.
        activity = Robolectric.buildActivity(PdfListActivity.class, open).setup().get();
        list = activity.findViewById(R.id.pdf_recycler_view);
        // Lets the RecyclerView lay out its rows before tests look them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void openViewsThePdfAndShareOffersItThroughTheChooser() {
        row(0, R.id.open_pdf_tv).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.talrono.imagetopdf.provider", view.getData().getAuthority());
        row(0, R.id.share_pdf_tv).performClick();
        // Share goes through a chooser, so the started intent wraps the ACTION_SEND intent in
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("kept.pdf", stream.getLastPathSegment());
        assertEquals("com.talrono.imagetopdf.provider", stream.getAuthority());
        // Masks the flags to test only the read-grant bit.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void listsEverySavedPdfAndRemoveDropsOneFromListAndDatabase() {
        assertEquals("gone.pdf", ((TextView) row(1, R.id.file_name_title_tv)).getText().toString());
        // Removing kept.pdf at row 0 must leave gone.pdf first in both the list and the database.
        row(0, R.id.remove_saved_pdf).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gone.pdf", ((TextView) row(0, R.id.file_name_title_tv)).getText().toString());
        assertEquals("gone.pdf", SavedPdfs.listAll(SavedPdfs.class).get(0).getName());
    }

    @Test
    public void missingFileAnswersOpenAndShareWithNotFound() {
        row(1, R.id.open_pdf_tv).performClick();
        row(1, R.id.share_pdf_tv).performClick();
        // Open and share each show one toast for the missing file, and neither starts an activity.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("File not found !", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
