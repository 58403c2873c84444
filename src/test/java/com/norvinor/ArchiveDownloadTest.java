/*
 * Tests DownloadArchiveActivity's download of a shared save against a local ArchiveServer. setUp
 * points NetworkClient.exampleHostsServer at that server, and tearDown clears it. Each test first
 * queues a save on the server with put, then starts the activity with the market extras and
 * archive_id. It then runs the main looper until the activity shows an expected tip dialog. After
 * that it checks the save and cover files in GamePaths' saves directory, the DBHelper record for
 * ID, and the requests the server received. setUp removes the files and the record first, so no
 * test begins with a save already downloaded.
 */
package com.norvinor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinor.library.db.DBHelper;
import com.norvinor.library.db.archive.ArchiveRecord;
import com.norvinor.library.netWork.NetworkClient;
import com.norvinor.library.ui.view.HorizontalProgressBar;
import com.norvinor.stub.ArchiveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** The shared-save download screen (DownloadArchiveActivity) against the game server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveDownloadTest {
    /**
     * Serves both as the archive id on the server and as the key of the local DBHelper record, and
     * is reported back as SaveId "12".
     */
    private static final int ID = 12;
    /**
     * The bytes the extracted or downloaded save must hold exactly.
     */
    private static final byte[] SAVE = "OPENBOR-SAVE-DEMO".getBytes(StandardCharsets.UTF_8);

    private Application app;
    private ArchiveServer server;
    private File save;
    private File cover;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        server = ArchiveServer.start();
        // Must be set before any activity is started, or its requests would not reach this server.
        NetworkClient.exampleHostsServer = server.url();
        // The names the activity is expected to write: the save as demo.cfg and its cover as
        // demo.png, beside each other.
        save = new File(GamePaths.getSavesDirectory(), "demo.cfg");
        cover = new File(GamePaths.getSavesDirectory(), "demo.png");
        save.getParentFile().mkdirs();
        save.delete();
        cover.delete();
        // Without this, a record left from an earlier test would make the activity report the save
        // as already downloaded.
        DBHelper.getInstance().deleteArchive(ID);
    }

    @After
    public void tearDown() {
        // Cleared before the server closes, so no later test sends requests to a closed port.
        NetworkClient.exampleHostsServer = null;
        server.close();
    }

    /**
     * An archiveId of -1 leaves the archive_id extra out, which covers the missing-id case. The
     * user id u7 is expected back as UserId in the DownSave report.
     */
    private DownloadArchiveActivity start(long archiveId) {
        Intent intent = new Intent(app, DownloadArchiveActivity.class)
                .putExtra("user_id", "u7")
                .putExtra("extraMarketPath", "/sdcard/games/demo.pak")
                .putExtra("extraMarketGameId", 7L)
                .putExtra("extraMarketGameName", "测试游戏");
        if (archiveId != -1) intent.putExtra("archive_id", archiveId);
        return Robolectric.buildActivity(DownloadArchiveActivity.class, intent).setup().get();
    }

    /** Runs the main looper (OkGo delivers there from okhttp's threads) until the condition holds, for at most 10 s. */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before every wait. After 10 s fail throws an AssertionError,
        // which ends the loop.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // The real sleep gives okhttp's threads time to finish. idleFor then runs whatever
            // they posted to the main looper.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits for the activity's tip dialog with this string and returns it. */
    private Dialog waitForTip(Activity activity, int tip) throws InterruptedException {
        // The tip is matched by text, so the resource id is turned into its string once here.
        String text = app.getString(tip);
        waitFor(text, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The owner check keeps a dialog from an earlier activity in the same test from
            // matching. In wrongMd5ShowsErrorAndLeavesNoFile, both starts show the same error
            // text, so without it the second wait would return the first dialog at once.
            return dialog != null && dialog.isShowing() && ownerOf(dialog) == activity
                    && text.equals(((TextView) dialog.findViewById(com.norvinor.R.id.tv_tip)).getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Dialogs often hold a wrapping context. This unwraps until it reaches an Activity, or a
     * context that is not a wrapper, and returns that.
     */
    private static Context ownerOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private static void click(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        // Runs what the click posted without moving the clock, so a dialog or activity it starts
        // is visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads HorizontalProgressBar's private progress field by reflection, so renaming that field
     * breaks this helper.
     */
    private static float progressOf(HorizontalProgressBar bar) throws Exception {
        Field field = HorizontalProgressBar.class.getDeclaredField("progress");
        field.setAccessible(true);
        return field.getFloat(bar);
    }

    /**
     * Makes a small 8x6 RGB PNG with the JVM's ImageIO. The cover written by the activity must
     * match it byte for byte.
     */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A zip with a folder and a readme before the save, and a second save after it. */
    private static byte[] zip() throws Exception {
        // putNextEntry closes the entry before it, so each write goes to the newest entry. The
        // directory entry stays empty.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("说明/"));
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.write("read me first, a long text about the save".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("demo.cfg"));
            out.write(SAVE);
            out.putNextEntry(new ZipEntry("other.cfg"));
            out.write("OTHER".getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /**
     * Checks that a failed download leaves nothing behind: no save, no .zip in the saves
     * directory, and no record. listFiles gives null for a missing directory, which counts as zero
     * zips.
     */
    private void assertNoSaveLeft() {
        assertFalse(save.exists());
        File[] zips = save.getParentFile().listFiles((dir, name) -> name.endsWith(".zip"));
        assertEquals(0, zips == null ? 0 : zips.length);
        assertNull(DBHelper.getInstance().getArchive(ID));
    }

    @Test
    public void downloadShowsInfoTakesFirstEntryChecksRecordsReportsAndStartsEntry() throws Exception {
        byte[] coverPng = png();
        // Arguments in order: id, title, content, upload time, cover bytes, file name, file bytes.
        // A .zip name makes the activity extract the save from it.
        server.put(ID, "第一关存档", "满血满能量", "2024/05/01 12:00", coverPng, "demo_save.zip", zip());
        DownloadArchiveActivity activity = start(ID);
        // The success tip shows only after the whole flow has ended, so the checks below see its
        // final state.
        Dialog success = waitForTip(activity, StringRes.download_archive_success);

        assertEquals("第一关存档", ((TextView) activity.findViewById(ViewIds.tv_title)).getText().toString());
        assertEquals("满血满能量", ((TextView) activity.findViewById(ViewIds.tv_content)).getText().toString());
        ImageView coverView = activity.findViewById(ViewIds.iv_cover);
        assertEquals(View.VISIBLE, coverView.getVisibility());
        assertNotNull(coverView.getDrawable());
        assertArrayEquals(coverPng, Files.readAllBytes(cover.toPath()));
        // Progress is expected to end at exactly 100, within 0.01.
        assertEquals(100f, progressOf(activity.findViewById(ViewIds.progress_bar)), 0.01f);

        // The first file entry that is no text is the save; the zip itself is gone.
        assertArrayEquals(SAVE, Files.readAllBytes(save.toPath()));
        assertFalse(new File(save.getParentFile(), "demo_save.zip").exists());
        ArchiveRecord record = DBHelper.getInstance().getArchive(ID);
        assertEquals("第一关存档", record.getName());
        assertEquals("满血满能量", record.getContent());
        assertEquals(save.getPath(), record.getLocalFilePath());
        assertEquals(cover.getPath(), record.getLocalPicturePath());
        assertEquals("2024/05/01 12:00", record.getUploadTime());
        // The report is expected as a DownSave request whose form values are strings, e.g. SaveId
        // "12" for ID 12.
        Map<String, String> report = server.received("DownSave").get(0);
        assertEquals("12", report.get("SaveId"));
        assertEquals("u7", report.get("UserId"));

        // Confirming reopens EntryActivity with the original game path and id. CLEAR_TOP returns
        // to that earlier instance, and this activity finishes.
        click(success, com.norvinor.R.id.btn_confirm);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/sdcard/games/demo.pak", next.getStringExtra("extraMarketPath"));
        assertEquals(7L, next.getLongExtra("extraMarketGameId", 0));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedFileWithRecordIsRecognisedButFileAloneIsNot() throws Exception {
        // A save named demo.cfg with no zip, queued with a cover so the second start can show it.
        server.put(ID, "第二关存档", "", "2024/05/02 08:00", png(), "demo.cfg", SAVE);
        Files.write(save.toPath(), "OLD".getBytes(StandardCharsets.UTF_8));
        // A file without a record is downloaded over at once.
        waitForTip(start(ID), StringRes.download_archive_success);
        assertArrayEquals(SAVE, Files.readAllBytes(save.toPath()));

        // This time the file and the record both exist, so the activity offers the save as already
        // downloaded. The count of save requests stays at one before and after cancel.
        DownloadArchiveActivity again = start(ID);
        Dialog downloaded = waitForTip(again, StringRes.archive_downloaded);
        assertEquals(1, server.received("save").size());
        // The cover kept beside the save shows before anything is downloaded.
        assertNotNull(((ImageView) again.findViewById(ViewIds.iv_cover)).getDrawable());
        click(downloaded, com.norvinor.R.id.btn_cancel);
        assertTrue(again.isFinishing());
        assertEquals(1, server.received("save").size());
    }

    @Test
    public void wrongMd5ShowsErrorAndLeavesNoFile() throws Exception {
        // With damage on, both a plain file and a zip must end in the error tip. Neither the file,
        // nor the zip, nor a record may remain.
        server.damage(true);
        server.put(ID, "存档", "", "2024/05/03 09:00", null, "demo.cfg", SAVE);
        waitForTip(start(ID), StringRes.download_archive_error);
        assertNoSaveLeft();

        server.put(ID, "存档", "", "2024/05/03 09:00", null, "demo_save.zip", zip());
        waitForTip(start(ID), StringRes.download_archive_error);
        assertNoSaveLeft();
    }

    @Test
    public void serverErrorShowsErrorLeavesNoFileAndRetryDownloads() throws Exception {
        server.put(ID, "存档", "", "2024/05/04 10:00", null, "demo.cfg", SAVE);
        // A 500 on the info request gives the info-error tip plus the service_exception toast, and
        // nothing is written.
        server.fail("getSaveShare", 500);
        waitForTip(start(ID), StringRes.download_archive_info_error);
        assertEquals(app.getString(StringRes.service_exception), ShadowToast.getTextOfLatestToast());
        assertNoSaveLeft();

        // A status of 0 here ends the injected failure, since the later steps expect the requests
        // to succeed.
        server.fail("getSaveShare", 0);
        server.fail("save", 503);
        DownloadArchiveActivity activity = start(ID);
        Dialog error = waitForTip(activity, StringRes.download_archive_error);
        assertNoSaveLeft();

        server.fail("save", 0);
        // Confirming the error dialog retries in the same activity. Because save no longer fails,
        // the same activity then reaches the success tip.
        click(error, com.norvinor.R.id.btn_confirm);
        waitForTip(activity, StringRes.download_archive_success);
        assertArrayEquals(SAVE, Files.readAllBytes(save.toPath()));
    }

    @Test
    public void missingIdOrUnknownSaveShowsInfoError() throws Exception {
        // With no archive_id, the info error shows without any getSaveShare request, and
        // confirming finishes the activity.
        DownloadArchiveActivity activity = start(-1);
        click(waitForTip(activity, StringRes.download_archive_info_error), com.norvinor.R.id.btn_confirm);
        assertTrue(activity.isFinishing());
        assertTrue(server.received("getSaveShare").isEmpty());

        // An id the server does not know is still sent, as Id "99", and ends in the info error.
        waitForTip(start(99), StringRes.download_archive_info_error);
        assertEquals("99", server.received("getSaveShare").get(0).get("Id"));
        assertNoSaveLeft();
    }
}
