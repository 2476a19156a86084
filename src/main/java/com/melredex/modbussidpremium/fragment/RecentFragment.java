/*
 * Shows a carousel of maps and a two-column grid of bus mods, and lets the user download the
 * chosen map. Both lists come from the "Maps" and "Mods" arrays of the JSON at Utils.DATA when
 * SettingsAlien.ON_OFF_DATA is "1" and a network is up, and otherwise from the bundled
 * mod_bussid.json asset. The arrow buttons move poin through mapsLists, and each carousel bind
 * copies the entry at poin into static MainActivity fields. The download button and the dialog's
 * AsyncTask read those fields to build a path under MainActivity.dirInstall, fetch the file there,
 * and open DetailMapsActivity. Views are updated only from Volley listeners and AsyncTask
 * main-thread callbacks, never from doInBackground.
 */
package com.melredex.modbussidpremium.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jama.carouselview.CarouselView;
import com.jama.carouselview.CarouselViewListener;
import com.jama.carouselview.enums.IndicatorAnimationType;
import com.jama.carouselview.enums.OffsetType;
import com.squareup.picasso.Picasso;
import com.melredex.modbussidpremium.MainActivity;
import com.melredex.modbussidpremium.R;
import com.melredex.modbussidpremium.adapter.BusAdapter;
import com.melredex.modbussidpremium.config.SettingsAlien;
import com.melredex.modbussidpremium.config.Utils;
import com.melredex.modbussidpremium.model.Bussid;
import com.melredex.modbussidpremium.model.Maps;
import com.melredex.modbussidpremium.ui.DetailMapsActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentFragment extends Fragment {
    /**
     * Grid of mod cards; its adapter is set only after the whole Mods array parses without error.
     */
    private RecyclerView recMod;
    /**
     * Map entries for the carousel, filled and then shuffled by loadUrlMaps or offlineMaps; the
     * arrow buttons, the carousel binding, the download button and the finished download all index
     * it with poin.
     */
    ArrayList<Maps> mapsLists;

    /**
     * Mod entries for the grid; a parse error partway through leaves the entries read so far in
     * the list, but no adapter is set.
     */
    List<Bussid> modLists;
    private BusAdapter adapterMod;
    CarouselView carouselView;
    Activity activity;
    /**
     * Index into mapsLists of the current carousel item. Only the arrow buttons move it, and they
     * keep it within 0 to size - 1.
     */
    int poin = 0;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent, container, false);
        // Lets this fragment add items to the host activity's options menu.
        setHasOptionsMenu(true);

        // A fresh list on each view creation, so a recreated view does not append maps to the
        // entries of an earlier load.
        mapsLists = new ArrayList<>();
        carouselView = view.findViewById(R.id.carouselView);

        view.findViewById(R.id.floatingActionButtonLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list would make the modulo below divide by zero, so the click is
                // ignored until maps have loaded.
                if (mapsLists.isEmpty()) {
                    return;
                }
                poin--;
                // Java's % keeps the sign of the left operand, so size is added first to wrap -1
                // to the last index: with 5 maps, poin 0 becomes -1, then (-1 + 5) % 5 = 4.
                poin = (poin + mapsLists.size()) % mapsLists.size();
                carouselView.setCurrentItem(poin);

            }
        });

        view.findViewById(R.id.floatingActionButtonRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapsLists.isEmpty()) {
                    return;
                }
                poin++;
                // Wraps past the end back to the start: with 5 maps, poin 4 becomes 5, and 5 % 5 =
                // 0.
                poin %= mapsLists.size();
                carouselView.setCurrentItem(poin);

            }
        });

        // Remote data is used only when ON_OFF_DATA is "1" and checkConnectivity reports a
        // connected network; every other case reads the bundled asset through offlineMaps.
        if(SettingsAlien.ON_OFF_DATA.equals("1")){
            if (checkConnectivity()){
                loadUrlMaps();
            }else {
                offlineMaps();
            }
        }else {
            offlineMaps();
        }


        recMod = view.findViewById(R.id.recMods);
        recMod.setHasFixedSize(true);
        // Two columns of mod cards; setHasFixedSize tells RecyclerView that item changes will not
        // change its own size.
        recMod.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        modLists = new ArrayList<>();

        // The same choice as for maps; loadUrlMods makes its own request to the same URL and reads
        // the Mods array from it.
        if(SettingsAlien.ON_OFF_DATA.equals("1")){
            if (checkConnectivity()){
                loadUrlMods();
            }else {
                ambilMods();
            }
        }else {
            ambilMods();
        }



        view.findViewById(R.id.cdDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no maps there is nothing to download, so the click is ignored.
                if (mapsLists.isEmpty()) {
                    return;
                }
                // When MODE_DOWNLOAD is "1" this app fetches the map into MainActivity.dirInstall;
                // any other value hands MainActivity.URL_MAPS to whichever app handles ACTION_VIEW
                // for that URI.
                if(SettingsAlien.MODE_DOWNLOAD.equals("1")){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        // The file is dirInstall/TITLE_MAPS plus EXTENSI, so a title "City" gives
                        // dirInstall/City.bussidmod; if it already exists, the detail screen opens
                        // without a new download.
                        File mediaStorageDir = new File(MainActivity.dirInstall+"/"+MainActivity.TITLE_MAPS+MainActivity.EXTENSI);
                        if (!mediaStorageDir.exists()) {
                            showDownloadMaps();
                        }else {
                            Intent open = new Intent(getActivity(), DetailMapsActivity.class);
                            startActivity(open);
                            MainActivity.TITLE_MAPS = mapsLists.get(poin).getName_map();
                            MainActivity.IMAGE_MAP_URL = mapsLists.get(poin).getView_map();
                        }
                    }else {
                        File mediaStorageDir = new File(MainActivity.dirInstall+"/"+MainActivity.TITLE_MAPS+MainActivity.EXTENSI);
                        if (!mediaStorageDir.exists()) {
                            showDownloadMaps();
                        }else {
                            Intent open = new Intent(getActivity(), DetailMapsActivity.class);
                            startActivity(open);
                            MainActivity.TITLE_MAPS = mapsLists.get(poin).getName_map();
                            MainActivity.IMAGE_MAP_URL = mapsLists.get(poin).getView_map();
                        }
                    }

                }else {
                    // startActivity throws ActivityNotFoundException if no installed app can
                    // handle the URI.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.URL_MAPS)));
                }
            }
        });


        return view;
    }



    /**
     * Fetches Utils.DATA with Volley and fills modLists from its Mods array while a progress
     * dialog covers the screen; the success and error listeners both dismiss that dialog.
     */
    private void loadUrlMods() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Utils.DATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                try {
                    JSONObject obj = new JSONObject(response);

                    // we get array from object by name
                    JSONArray array = obj.getJSONArray("Mods");
                    // Each entry must have all eight string keys; getString throws JSONException
                    // on a missing one, which skips the rest of the loop and the adapter setup
                    // below.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jo = array.getJSONObject(i);
                        Bussid mod = new Bussid();
                        mod.category_bus = jo.getString("category");
                        mod.title_bus = jo.getString("title");
                        mod.image_bus = jo.getString("image");
                        mod.url_mods = jo.getString("link_mods");
                        mod.url_livery = jo.getString("link_livery");
                        mod.url_livery2 = jo.getString("link_livery2");
                        mod.name_livery = jo.getString("name_livery");
                        mod.name_livery2 = jo.getString("name_livery2");
                        modLists.add(mod);
                    }
                    // The adapter is handed modLists, and the ordering step below then rearranges
                    // modLists in place.
                    adapterMod = new BusAdapter(modLists, getContext());
                    recMod.setAdapter(adapterMod);
                    // RANDOM_LIST "2" reverses the JSON order and "3" shuffles it; any other value
                    // keeps the order as read.
                    if(SettingsAlien.RANDOM_LIST.equals("2")){
                        Collections.reverse(modLists);
                    }else if(SettingsAlien.RANDOM_LIST.equals("3")){
                        Collections.shuffle(modLists);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response or a missing key shows the exception text in a long
                    // toast.
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getContext(), "Error" + error.toString(), Toast.LENGTH_SHORT).show();

            }
        });
        // A new Volley queue is created for each call, and Volley delivers both listeners on the
        // main thread, so they can touch views.
        Volley.newRequestQueue(getActivity()).add(stringRequest);
    }

    /**
     * Offline counterpart of loadUrlMods: parses the Mods array of the bundled asset on the
     * calling thread, with the same eight required keys and the same RANDOM_LIST ordering.
     */
    public void ambilMods() {


        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            JSONArray Mods = obj.getJSONArray("Mods");
            for (int i = 0; i < Mods.length(); i++) {

                JSONObject jo = Mods.getJSONObject(i);
                Bussid mod = new Bussid();
                mod.category_bus = jo.getString("category");
                mod.title_bus = jo.getString("title");
                mod.image_bus = jo.getString("image");
                mod.url_mods = jo.getString("link_mods");
                mod.url_livery = jo.getString("link_livery");
                mod.url_livery2 = jo.getString("link_livery2");
                mod.name_livery = jo.getString("name_livery");
                mod.name_livery2 = jo.getString("name_livery2");
                modLists.add(mod);
            }
            adapterMod = new BusAdapter(modLists, getActivity());
            recMod.setAdapter(adapterMod);
            if(SettingsAlien.RANDOM_LIST.equals("2")){
                Collections.reverse(modLists);
            }else if(SettingsAlien.RANDOM_LIST.equals("3")){
                Collections.shuffle(modLists);
            }
        } catch (JSONException e) {
            // Unlike the remote path, no stack trace is printed; only the toast reports the error.
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches Utils.DATA and builds the carousel from its Maps array; the carousel is set up and
     * shown only after every entry parses, so a JSON error leaves it unset while mapsLists may
     * keep the entries read before the error.
     */
    private void loadUrlMaps() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.loading_download));
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Utils.DATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                try {
                    JSONObject obj = new JSONObject(response);

                    // we get array from object by name
                    JSONArray array = obj.getJSONArray("Maps");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jo = array.getJSONObject(i);
                        // The Maps constructor takes name_map, map_url and view_map in that order,
                        // and each key is required.
                        Maps map = new Maps(jo.getString("name_map"), jo.getString("map_url"),jo.getString("view_map"));
                        mapsLists.add(map);
                    }
                    // Shuffled before the carousel is sized, so the first page shown, at poin 0,
                    // is a random entry rather than the first one in the JSON.
                    Collections.shuffle(mapsLists);
                    carouselView.setSize(mapsLists.size());
                    carouselView.setResource(R.layout.maps_item);
                    // The carousel gets one page per map, each inflated from maps_item, and with
                    // autoplay off the page does not advance on a timer.
                    carouselView.setAutoPlay(false);
                    carouselView.setIndicatorAnimationType(IndicatorAnimationType.SCALE_DOWN);
                    carouselView.setCarouselOffset(OffsetType.CENTER);
                    carouselView.setCarouselViewListener(new CarouselViewListener() {
                        @Override
                        public void onBindView(View itemView, final int position) {
                            // The carousel may bind neighbours of the shown item too, so a bind
                            // leaves poin, which the arrows move, alone. The MainActivity fields
                            // below describe the item at poin, and the download button and dialog
                            // read them.
                            ImageView imageView = itemView.findViewById(R.id.imgMod);
                            // Picasso loads the preview for this position, center-cropped to the
                            // image view's measured size.
                            Picasso.get().load(mapsLists.get(position).getView_map()).centerCrop().fit().into(imageView);

                            TextView txtTitle = itemView.findViewById(R.id.txtTitleMod);
                            txtTitle.setText(mapsLists.get(position).getName_map());

                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            // Fixing EXTENSI here makes the map file paths built in this fragment
                            // end in .bussidmod.
                            MainActivity.EXTENSI = ".bussidmod";
                            MainActivity.URL_MAPS =   mapsLists.get(poin).getMap_url();
                            MainActivity.TITLE_MAPS = mapsLists.get(poin).getName_map();
                            MainActivity.IMAGE_MAP_URL = mapsLists.get(poin).getView_map();



                        }
                    });
                    carouselView.show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Error" + error.toString(), Toast.LENGTH_SHORT).show();

            }
        });
        Volley.newRequestQueue(getActivity()).add(stringRequest);
    }


    /**
     * Reads the whole mod_bussid.json asset into a byte array sized by available() and decodes it
     * as UTF-8; on IOException it prints the trace and returns null, which the callers pass on to
     * new JSONObject.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("mod_bussid.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Builds the carousel as loadUrlMaps does, but from the Maps array of the bundled asset and on
     * the calling thread, setting the three Maps fields directly instead of using the constructor.
     */
    public void offlineMaps() {
        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            JSONArray array = obj.getJSONArray("Maps");

            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonData = array.getJSONObject(i);
                //initialize data model
                Maps map = new Maps();

                // app url maps
                map.name_map = jsonData.getString("name_map");
                map.map_url = jsonData.getString("map_url");
                map.view_map = jsonData.getString("view_map");
                mapsLists.add(map);
            }
            // Shuffled like the remote list, so the offline carousel also starts at a random
            // entry.
            Collections.shuffle(mapsLists);
            carouselView.setSize(mapsLists.size());
            carouselView.setResource(R.layout.maps_item);
            carouselView.setAutoPlay(false);
            carouselView.setIndicatorAnimationType(IndicatorAnimationType.SCALE_DOWN);
            carouselView.setCarouselOffset(OffsetType.CENTER);
            carouselView.setCarouselViewListener(new CarouselViewListener() {
                @Override
                public void onBindView(View itemView, final int position) {
                    ImageView imageView = itemView.findViewById(R.id.imgMod);
                    Picasso.get().load(mapsLists.get(position).getView_map()).centerCrop().fit().into(imageView);

                    TextView txtTitle = itemView.findViewById(R.id.txtTitleMod);
                    txtTitle.setText(mapsLists.get(position).getName_map());

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    // Each bind rewrites these four static fields, so they hold the entry at poin
                    // as of the latest bind.
                    MainActivity.EXTENSI = ".bussidmod";
                    MainActivity.URL_MAPS = mapsLists.get(poin).getMap_url();
                    MainActivity.TITLE_MAPS = mapsLists.get(poin).getName_map();
                    MainActivity.IMAGE_MAP_URL = mapsLists.get(poin).getView_map();
                }
            });
            carouselView.show();

        } catch (JSONException e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Tells whether a file resolves to somewhere under MainActivity.dirInstall; canonical paths
     * resolve "." and ".." segments and symbolic links, so a title such as "../x" that leads out
     * of the folder gives false.
     */
    private static boolean isInsideInstallDir(File file) {
        try {
            String base = new File(MainActivity.dirInstall + "/").getCanonicalPath();
            // The trailing separator stops a sibling folder that only shares the prefix from
            // matching: with base /a/maps, the path /a/maps2/x does not start with /a/maps/.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            // If a path cannot be resolved, the file counts as outside, so callers neither write
            // nor delete it.
            return false;
        }
    }

    /**
     * True only when there is an active network that reports itself both connected and available;
     * a null active network means no connectivity.
     */
    private boolean checkConnectivity() {
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable())
            return true;
        return false;
    }

    /**
     * Shows a dialog with a progress bar and the map preview, and downloads MainActivity.URL_MAPS
     * to dirInstall/TITLE_MAPS plus EXTENSI on a background thread. The back button does not close
     * it; it closes when the task finishes or when the close image is tapped.
     */
    public void showDownloadMaps() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_maps_download_home);
        ProgressBar pgDown = dialog.findViewById(R.id.pgShowDown);
        TextView txtProg = dialog.findViewById(R.id.txtShowDown);

        // A local AsyncTask class that reads dialog, pgDown and txtProg from this method, so those
        // must stay effectively final.
        class DownloadMaps extends AsyncTask<String, String, String> {
            /**
             * Outcome flag set in doInBackground and read in onPostExecute; doInBackground returns
             * null, so the outcome travels through this field, not the parameter.
             */
            String result = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... aurl) {
                // The target path is rebuilt from the static fields when the task runs, so it
                // follows whatever TITLE_MAPS and EXTENSI hold at that moment.
                File target = new File(MainActivity.dirInstall+"/"+MainActivity.TITLE_MAPS+MainActivity.EXTENSI);
                try {
                    URL url = new URL(aurl[0]);
                    // This first connection only supplies the content length, which is -1 when the
                    // server sends none; the bytes are read through the separate stream that
                    // url.openStream() opens below.
                    URLConnection conexion = url.openConnection();
                    conexion.connect();
                    int lenghtOfFile = conexion.getContentLength();
                    // Checked before any output file is opened, so no file is created outside
                    // dirInstall; the thrown IOException goes to the catch below and sets result
                    // to "false".
                    if (!isInsideInstallDir(target)) {
                        throw new IOException("Invalid map file name");
                    }
                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(target);
                    // Copies in 1 KB chunks; read returns -1 only at the end of the stream.
                    byte[] data = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // The percentage is computed in long arithmetic, so total * 100 does not
                        // overflow on files above about 21 MB. Example: 524288 of 2097152 bytes
                        // gives 25. A server that reports no length gets no percentage.
                        if (lenghtOfFile > 0) publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }
                    output.close();
                    input.close();
                    result = "true";

                } catch (Exception e) {
                    result = "false";
                    // A failed transfer leaves no partial file to pass later as a finished map.
                    if (isInsideInstallDir(target)) {
                        target.delete();
                    }
                }
                return null;
            }

            /**
             * Runs on the main thread with the percentage string from publishProgress and parses
             * it back into an int for the bar and the "N/100" label.
             */
            protected void onProgressUpdate(String... progress) {
                Log.d("ANDRO_ASYNC", progress[0]);
                pgDown.setProgress(Integer.parseInt(progress[0]));
                txtProg.setText(getString(R.string.progress_download)+" "+Integer.parseInt(progress[0])+"/100");
            }

            @Override
            protected void onPostExecute(String unused) {
                // This runs on the main thread once doInBackground returns, whether the copy
                // finished or threw; only a finished copy opens the detail screen.
                dialog.dismiss();

                if (result.equals("true")) {
                    Intent open = new Intent(getActivity(), DetailMapsActivity.class);
                    startActivity(open);
                    MainActivity.TITLE_MAPS = mapsLists.get(poin).getName_map();
                    MainActivity.IMAGE_MAP_URL = mapsLists.get(poin).getView_map();
                    Utils.ShowInterstitialAds(getActivity(), 0);
                } else {
                    // Reached for any exception in doInBackground, such as a rejected path, a
                    // network error or a write error.
                    Toast.makeText(getActivity(), R.string.download_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Each call to showDownloadMaps makes a new task, since an AsyncTask can be executed only
        // once.
        final DownloadMaps downMaps = new DownloadMaps();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            File mediaStorageDir = new File(MainActivity.dirInstall+"/"+MainActivity.TITLE_MAPS+MainActivity.EXTENSI);
            // The task starts only when no file exists at the target path; if one does, the dialog
            // is still shown but no download runs.
            if (!mediaStorageDir.exists()) {
                try {
                    downMaps.execute(MainActivity.URL_MAPS);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else {
            File mediaStorageDir = new File(MainActivity.dirInstall+"/"+MainActivity.TITLE_MAPS+MainActivity.EXTENSI);
            if (!mediaStorageDir.exists()) {
                try {
                    downMaps.execute(MainActivity.URL_MAPS);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        ImageView imgDown = dialog.findViewById(R.id.imgShowDown);
        // The preview comes from IMAGE_MAP_URL as the carousel binding last set it.
        Picasso.get().load(MainActivity.IMAGE_MAP_URL).centerCrop().fit().into(imgDown);


        ImageView imgClose = dialog.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel(true) interrupts the worker thread, and a cancelled AsyncTask gets
                // onCancelled instead of onPostExecute, so a task cancelled here does not open the
                // detail screen.
                downMaps.cancel(true);
                // A file at the target path is removed only if it resolves inside dirInstall.
                File mediaStorageDir = new File(MainActivity.dirInstall+"/"+MainActivity.TITLE_MAPS+MainActivity.EXTENSI);
                if (mediaStorageDir.exists() && isInsideInstallDir(mediaStorageDir)) {
                    mediaStorageDir.delete();
                }
                dialog.dismiss();
            }
        });




        dialog.show();
    }
}
