/*
 * Runs mod, livery and map downloads end to end under Robolectric against the local server at
 * Utils.DATA. Each test starts on the bundled asset, clicks through the mod dialog or the map
 * card, and idles the main looper through Host.waitFor. It then checks the detail intent that was
 * started, the saved bytes against the server's copy, the progress text and the toasts. Settings
 * and BusAdapter.webLists are static, so restoreSettings must undo what a test changes.
 */
package com.melredex.modbussidpremium;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melredex.modbussidpremium.adapter.BusAdapter;
import com.melredex.modbussidpremium.config.SettingsAlien;
import com.melredex.modbussidpremium.ui.DetailLiveryActivity;
import com.melredex.modbussidpremium.ui.DetailMapsActivity;
import com.melredex.modbussidpremium.ui.DetailModActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The downloads, from the bundled asset's items, against the data server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    MainActivity activity;

    @Before
    public void startOnAsset() {
        // Set before the launch so RecentFragment reads the asset, whose first mods are City Bus
        // and Cargo Truck.
        SettingsAlien.ON_OFF_DATA = "0";
        activity = Host.start();
        RecyclerView mods = activity.findViewById(R.id.recMods);
        // Waiting for children makes sure view holders exist; findViewHolderForAdapterPosition
        // gives null before layout.
        Host.waitFor("the mods", () -> mods.getChildCount() > 0);
    }

    /**
     * Puts back SettingsAlien's declared values so that one test's switch does not steer the next.
     */
    @After
    public void restoreSettings() {
        SettingsAlien.ON_OFF_DATA = "1";
        SettingsAlien.MODE_DOWNLOAD = "1";
    }

    /**
     * Clicking the item's image opens the mod dialog; ShadowDialog records it as the latest
     * dialog.
     */
    Dialog openMod(int position) {
        RecyclerView mods = activity.findViewById(R.id.recMods);
        mods.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgMod).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * peek leaves the intent queued while waiting, and getNext then takes it off, so a later
     * assertNull sees only activities started afterwards.
     */
    Intent waitForStartedActivity() {
        Host.waitFor("a started activity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The detail screen that the download opened, started from its intent, shows the item's title. */
    void assertDetail(Class<? extends Activity> screen, String title) {
        Intent intent = waitForStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Robolectric does not start the activity named in startActivity, so it is built here from
        // the same intent.
        Activity detail = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(title, ((TextView) detail.findViewById(R.id.txtDetailTitle)).getText().toString());
    }

    static void assertServed(String served, File saved) throws IOException {
        // Relative path: the tests must run from the project root, where stubs/server/files lies.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files", served)), Files.readAllBytes(saved.toPath()));
    }

    static String progress(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txtShowDown)).getText().toString();
    }

    @Test
    public void modAndVehicleDownloadIntoInstallFolderThenDetailOpens() throws IOException {
        Dialog dialog = openMod(0);
        dialog.findViewById(R.id.tbDownload).performClick();
        assertDetail(DetailModActivity.class, "City Bus");
        assertServed("city_bus.bussidmod", new File(MainActivity.dirInstall, "City Bus.bussidmod"));
        // The dialog keeps its last progress text, so a finished mod reads 100 of 100 even after
        // the dialog closes.
        assertEquals("Downloading mod 100/100", progress(dialog));
        assertFalse(dialog.isShowing());

        // A second mod shows that the saved extension follows the item: .bussidvehicle here, not
        // .bussidmod.
        openMod(1).findViewById(R.id.tbDownload).performClick();
        assertDetail(DetailModActivity.class, "Cargo Truck");
        assertServed("cargo_truck.bussidvehicle", new File(MainActivity.dirInstall, "Cargo Truck.bussidvehicle"));
    }

    @Test
    public void modTitleLeadingOutsideInstallFolderWritesNothing() {
        // Changes the title that the download saves under; "../outside" would resolve to the
        // folder above dirInstall.
        BusAdapter.webLists.get(0).title_bus = "../outside";
        openMod(0).findViewById(R.id.tbDownload).performClick();
        Host.waitFor("the failure", () -> ShadowToast.shownToastCount() == 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The parent of dirInstall is the app's files directory, where that title would have
        // landed as outside.bussidmod.
        assertFalse(new File(new File(MainActivity.dirInstall).getParentFile(), "outside.bussidmod").exists());
    }

    @Test
    public void liveriesDownloadIntoLiveryFolderThenDetailOpens() throws IOException {
        Dialog dialog = openMod(0);
        dialog.findViewById(R.id.tbLivery1).performClick();
        // The detail screen shows the mod's title, while the file is named after the livery: Red
        // for the first button, Blue for the second.
        assertDetail(DetailLiveryActivity.class, "City Bus");
        assertServed("city_bus_livery1.png", new File(MainActivity.dirLivery, "Red.png"));
        assertEquals("Downloading livery 100/100", progress(dialog));

        openMod(0).findViewById(R.id.tbLivery2).performClick();
        assertDetail(DetailLiveryActivity.class, "City Bus");
        assertServed("city_bus_livery2.png", new File(MainActivity.dirLivery, "Blue.png"));
    }

    @Test
    public void existingModFileOpensDetailAtOnceAndCloseKeepsIt() throws IOException {
        File saved = new File(MainActivity.dirInstall, "City Bus.bussidmod");
        // Three known bytes under the mod's saved name make the mod already present. Close must
        // leave the file, and download must not refetch it, so the bytes stay 1, 2, 3.
        Files.write(saved.toPath(), new byte[] {1, 2, 3});
        openMod(0).findViewById(R.id.imgClose).performClick();
        assertTrue(saved.exists());

        Dialog dialog = openMod(0);
        dialog.findViewById(R.id.tbDownload).performClick();
        // Checked with no looper idle, so an existing file must close the dialog within the click
        // itself.
        assertFalse(dialog.isShowing());
        assertDetail(DetailModActivity.class, "City Bus");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void failedModAndMapDownloadsToastAndOpenNoDetail() {
        // A file the server lacks makes the request fail; each failure shows one download_failed
        // toast and starts nothing.
        String missing = "http://localhost:8765/files/missing.bussidmod";
        BusAdapter.webLists.get(0).url_mods = missing;
        Dialog dialog = openMod(0);
        dialog.findViewById(R.id.tbDownload).performClick();
        Host.waitFor("the mod dialog to close", () -> !dialog.isShowing());
        assertEquals(activity.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The map card downloads whatever URL_MAPS holds when it is clicked, so overwriting the
        // home screen's value redirects it.
        MainActivity.URL_MAPS = missing;
        activity.findViewById(R.id.cdDownload).performClick();
        Dialog map = ShadowDialog.getLatestDialog();
        Host.waitFor("the map dialog to close", () -> !map.isShowing());
        // Two toasts in all: one for the mod's failure and one for the map's.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otherDownloadModeHandsLinksToActionView() {
        // Any value other than "1" hands the link to ACTION_VIEW instead of downloading it.
        SettingsAlien.MODE_DOWNLOAD = "0";
        Dialog dialog = openMod(0);
        dialog.findViewById(R.id.tbDownload).performClick();
        Intent view = waitForStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:8765/files/city_bus.bussidmod", view.getDataString());
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.cdDownload).performClick();
        assertEquals(MainActivity.URL_MAPS, waitForStartedActivity().getDataString());
    }

    @Test
    public void closeCancelsModDownloadAndDeletesItsFile() throws InterruptedException {
        Dialog dialog = openMod(0);
        dialog.findViewById(R.id.tbDownload).performClick();
        assertCloseCancelsAndDeletes(dialog, new File(MainActivity.dirInstall, "City Bus.bussidmod"));
    }

    @Test
    public void mapDownloadsOnceThenDetailOpensAtOnce() throws IOException {
        activity.findViewById(R.id.cdDownload).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String map = MainActivity.TITLE_MAPS;
        assertDetail(DetailMapsActivity.class, map);
        // Maps go into dirInstall under the map title plus .bussidmod; the server's copy is named
        // by the last path segment of URL_MAPS.
        File saved = new File(MainActivity.dirInstall, map + ".bussidmod");
        assertServed(MainActivity.URL_MAPS.substring(MainActivity.URL_MAPS.lastIndexOf('/') + 1), saved);
        assertEquals("Downloading map 100/100", progress(dialog));

        // A second click opens no new dialog, since the latest dialog is still the first one, and
        // the detail screen opens from the saved file.
        activity.findViewById(R.id.cdDownload).performClick();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertDetail(DetailMapsActivity.class, map);
    }

    @Test
    public void closeCancelsMapDownloadAndDeletesItsFile() throws InterruptedException {
        activity.findViewById(R.id.cdDownload).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertCloseCancelsAndDeletes(dialog, new File(MainActivity.dirInstall, MainActivity.TITLE_MAPS + ".bussidmod"));
    }

    /**
     * Waits for the task's file while the main looper stands still, so the task has not ended for
     * the app yet when close is clicked; after close no detail screen opens.
     */
    void assertCloseCancelsAndDeletes(Dialog dialog, File file) throws InterruptedException {
        // Polls only the file system and never idles the main looper, so the task's result cannot
        // be delivered yet; the wait is capped at 30 seconds.
        long end = System.currentTimeMillis() + 30_000;
        while (!file.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Gives the task time past creating the file before close is clicked.
        Thread.sleep(200);
        assertTrue(file.exists());
        dialog.findViewById(R.id.imgClose).performClick();
        // Close must delete the file within the click, before the looper runs.
        assertFalse(file.exists());
        assertFalse(dialog.isShowing());
        // Only now may queued task results run; a cancelled task must still start no detail
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
