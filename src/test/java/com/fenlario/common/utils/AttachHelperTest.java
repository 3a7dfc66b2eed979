/*
 * Checks AttachHelper.buildAttachGroup, which splits a comma list of paths and a comma list of
 * names and pairs them by index into Attach entries. Each entry gets an icon chosen by its file's
 * extension. It also checks the message openFile gives for a missing file.
 */
package com.fenlario.common.utils;

import static org.junit.Assert.assertEquals;

import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.valvanor.tiananyungu.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Attachments come as two comma lists (paths, names) that AttachHelper pairs up. */
@RunWith(RobolectricTestRunner.class)
public class AttachHelperTest {

    @Test
    public void pairsPathsWithNamesByIndex() {
        Group<Attach> group = AttachHelper.buildAttachGroup("/d/1.doc,/d/2.PDF", "plan.doc,report.pdf");
        assertEquals(2, group.size());
        assertEquals("/d/1.doc", group.get(0).attachUrl);
        assertEquals("plan.doc", group.get(0).attachTip);
        assertEquals(R.drawable.office_attach_doc, group.get(0).attachPicResId);
        assertEquals("report.pdf", group.get(1).attachTip);
        // The icon follows the extension regardless of case, so .PDF gets the pdf icon.
        assertEquals(R.drawable.office_attach_pdf, group.get(1).attachPicResId);
    }

    @Test
    public void missingNamesFallBackToFileNameAndEmptyEntriesAreSkipped() {
        // The empty middle path is skipped. Only the first path gets a name from the list, sheet,
        // and b.zip falls back to its own file name.
        Group<Attach> group = AttachHelper.buildAttachGroup("/d/a.xlsx,,/d/b.zip", "sheet");
        assertEquals(2, group.size());
        assertEquals("sheet", group.get(0).attachTip);
        assertEquals(R.drawable.office_attach_xls, group.get(0).attachPicResId);
        assertEquals("b.zip", group.get(1).attachTip);
        // An extension without its own icon gets the generic file icon.
        assertEquals(R.drawable.office_attach_file, group.get(1).attachPicResId);
        // An empty path list or a null path list gives an empty group, not null.
        assertEquals(0, AttachHelper.buildAttachGroup("", "x").size());
        assertEquals(0, AttachHelper.buildAttachGroup(null, null).size());
    }

    @Test
    public void openingAMissingFileTellsTheUser() {
        // A path with no file behind it shows the not-found toast instead of opening anything.
        AttachHelper.openFile(RuntimeEnvironment.getApplication(), "/nowhere/x.doc");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.office_file_not_found),
                ShadowToast.getTextOfLatestToast());
    }
}
