/*
 * Checks what the home screen shows and where it comes from. The map carousel and the two-column
 * mod grid are filled from the remote JSON or from the bundled asset, depending on ON_OFF_DATA and
 * on whether a network is up, and are shaped by the cap and order settings. Each test changes
 * static settings or Utils.DATA, launches through Host and waits on the main looper, and
 * restoreSettings puts them back.
 */
package com.melredex.modbussidpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melredex.modbussidpremium.config.SettingsAlien;
import com.melredex.modbussidpremium.config.Utils;
import com.melredex.modbussidpremium.fragment.RecentFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Captured when the class loads, so restoreSettings can put back the address that one test
     * rewrites.
     */
    static final String DATA = Utils.DATA;
    /**
     * The starting map is checked only for membership in these lists, so the tests don't depend on
     * which map the carousel shows first.
     */
    static final List<String> ASSET_MAPS = Arrays.asList("Java Coast", "Mountain Pass", "City Ring");
    static final List<String> REMOTE_MAPS = Arrays.asList("Sumatra Highway", "Bali Loop", "Borneo Ridge");

    MainActivity activity;

    @After
    public void restoreSettings() {
        SettingsAlien.ON_OFF_DATA = "1";
        SettingsAlien.RANDOM_LIST = "1";
        SettingsAlien.MAX_MOD_ON_HOME = 10;
        Utils.DATA = DATA;
    }

    MainActivity startAndWait() {
        activity = Host.start();
        // Both must show before the checks read them.
        Host.waitFor("maps and mods", () -> mapTitle() != null && mods().getChildCount() > 0);
        return activity;
    }

    String mapTitle() {
        // Searched inside the carousel only, since the grid's mod items use the same id; before
        // the carousel binds an item the lookup gives null, which the wait reads as not ready.
        TextView title = activity.findViewById(R.id.carouselView).findViewById(R.id.txtTitleMod);
        return title == null ? null : title.getText().toString();
    }

    RecyclerView mods() {
        return activity.findViewById(R.id.recMods);
    }

    View mod(int position) {
        // Gives null unless that position has been laid out.
        return mods().findViewHolderForAdapterPosition(position).itemView;
    }

    String modTitle(int position) {
        return ((TextView) mod(position).findViewById(R.id.txtTitleMod)).getText().toString();
    }

    @Test
    public void launcherOpensHomeScreen() {
        // No wait: the fragment and carousel exist as soon as setup returns, before any data
        // arrives.
        activity = Host.start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof RecentFragment);
        assertTrue(activity.findViewById(R.id.carouselView).isShown());
    }

    @Test
    public void mapsComeFromRemoteWhenOnAndFromAssetOtherwise() {
        startAndWait();
        assertTrue(REMOTE_MAPS.contains(mapTitle()));
        // The home screen also copies the showing map's title into MainActivity.TITLE_MAPS.
        assertEquals(mapTitle(), MainActivity.TITLE_MAPS);

        // Three launches in turn: remote by default, the asset when the setting is not "1", and
        // the asset again when the setting is "1" but no network is active.
        SettingsAlien.ON_OFF_DATA = "0";
        startAndWait();
        assertTrue(ASSET_MAPS.contains(mapTitle()));

        SettingsAlien.ON_OFF_DATA = "1";
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline for the next launch in the same application.
        shadowOf(network).setActiveNetworkInfo(null);
        startAndWait();
        assertTrue(ASSET_MAPS.contains(mapTitle()));
    }

    @Test
    public void failedRemoteRequestToastsErrorAndArrowsAndDownloadDoNothing() {
        // Points the request at a file the server lacks. Two toasts are expected, the last
        // starting with Error, and the dialog must be closed.
        Utils.DATA = DATA.replace("mod_bussid.json", "missing.json");
        activity = Host.start();
        Host.waitFor("the error toasts", () -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no maps loaded, the arrows add nothing to the carousel, and the download card opens
        // no new dialog, so the latest dialog stays the closed one.
        activity.findViewById(R.id.floatingActionButtonLeft).performClick();
        activity.findViewById(R.id.floatingActionButtonRight).performClick();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.carouselView)).getChildCount());
        activity.findViewById(R.id.cdDownload).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void arrowsMoveAndWrapAtBothEnds() {
        SettingsAlien.ON_OFF_DATA = "0";
        startAndWait();
        View left = activity.findViewById(R.id.floatingActionButtonLeft);
        View right = activity.findViewById(R.id.floatingActionButtonRight);
        String first = mapTitle();
        // From start s among three maps, right goes to s+1 and then s+2, a third right wraps to s,
        // and left from s wraps to s+2.
        right.performClick();
        String second = mapTitle();
        right.performClick();
        String last = mapTitle();
        assertEquals(3, Arrays.asList(first, second, last).stream().distinct().count());
        right.performClick();
        assertEquals(first, mapTitle());
        left.performClick();
        assertEquals(last, mapTitle());
        assertEquals(last, MainActivity.TITLE_MAPS);
    }

    @Test
    public void modsShowInTwoColumnsInJsonOrder() {
        SettingsAlien.ON_OFF_DATA = "0";
        startAndWait();
        // The asset holds three mods; RANDOM_LIST "1" neither reverses nor shuffles, so they keep
        // the JSON's order.
        assertEquals(2, ((GridLayoutManager) mods().getLayoutManager()).getSpanCount());
        assertEquals(3, mods().getAdapter().getItemCount());
        assertEquals("City Bus", modTitle(0));
        assertEquals("Cargo Truck", modTitle(1));
    }

    @Test
    public void remoteModsAreCappedAndReversed() {
        // The cap limits the adapter's item count, not just the rows on screen, and RANDOM_LIST
        // "2" reverses the remote list.
        SettingsAlien.MAX_MOD_ON_HOME = 2;
        SettingsAlien.RANDOM_LIST = "2";
        startAndWait();
        assertEquals(2, mods().getAdapter().getItemCount());
        assertEquals("Tank Truck", modTitle(0));
        assertEquals("Tour Bus", modTitle(1));
    }

    @Test
    public void modDialogHidesLiveriesWithoutName() {
        SettingsAlien.ON_OFF_DATA = "0";
        startAndWait();
        mod(0).findViewById(R.id.imgMod).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.tbDownload).isShown());
        Button livery1 = dialog.findViewById(R.id.tbLivery1);
        // City Bus has a livery named Red, so its button reads "Livery Red"; layDownload is gone
        // when the dialog opens.
        assertEquals("Livery Red", livery1.getText().toString());
        assertEquals(View.VISIBLE, livery1.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layDownload).getVisibility());

        // Cargo Truck names no liveries, so both livery buttons are gone.
        mod(1).findViewById(R.id.imgMod).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.tbLivery1).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tbLivery2).getVisibility());
    }
}
