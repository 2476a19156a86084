/*
 * Shows bus mod entries as RecyclerView rows, each with a title and a picture that Picasso loads.
 * Tapping a picture copies that entry's fields into static fields of MainActivity and opens a
 * dialog that offers the mod and up to two liveries. Each button either downloads its file into
 * dirInstall or dirLivery with a progress bar and then opens a detail screen, or, when
 * MODE_DOWNLOAD is not "1", hands the URL to an outside viewer. The download tasks read file names
 * and URLs from those static fields when they run, so the fields must be set before any task
 * starts.
 */
package com.melredex.modbussidpremium.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.melredex.modbussidpremium.MainActivity;
import com.melredex.modbussidpremium.R;
import com.melredex.modbussidpremium.config.SettingsAlien;
import com.melredex.modbussidpremium.config.Utils;
import com.melredex.modbussidpremium.model.Bussid;
import com.melredex.modbussidpremium.ui.DetailLiveryActivity;
import com.melredex.modbussidpremium.ui.DetailModActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * The context is cast to Activity for interstitial ads after a download, so it must be an Activity
 * and not just any Context.
 */
public class BusAdapter extends RecyclerView.Adapter {
	public Context context;

	/**
	 * Static, so every instance shares this list and the last adapter built replaces it for all.
	 */
	public static List<Bussid> webLists;

	public BusAdapter(List<Bussid> webLists, Context context) {
		this.webLists = webLists;
		this.context = context;
	}

	/**
	 * Resolves both paths with getCanonicalPath, which undoes ".." and links, and then tests the
	 * prefix. For example, with base "/data/mods" the prefix is "/data/mods/". So
	 * "/data/mods/a/../bus.png" passes as "/data/mods/bus.png", "/data/mods/../x.png" fails as
	 * "/data/x.png", and the added separator keeps "/data/modsX/y" from matching. If either path
	 * cannot be resolved, the answer is false.
	 */
	private static boolean isInsideDir(Object baseDir, File file) {
		try {
			String basePath = new File(String.valueOf(baseDir)).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Holds the two views of one row so binding does not search the layout again.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView txtTitle;
		public ImageView imgMod;

		public ViewHolder(View itemView) {
			super(itemView);
			txtTitle = itemView.findViewById(R.id.txtTitleMod);
			imgMod = itemView.findViewById(R.id.imgMod);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mod_item, viewGroup, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		// onCreateViewHolder only ever returns this ViewHolder, so the check always passes here.
		if (holder instanceof ViewHolder) {
			final Bussid webList = webLists.get(position);
			((ViewHolder) holder).txtTitle.setText(webList.getTitle_bus());
			Picasso.get()
					.load(webList.getImage_bus())
					.centerCrop()
					.fit()
					.into(((ViewHolder) holder).imgMod);
			((ViewHolder) holder).imgMod.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The mod URL's ending picks the saved file's extension: anything that does
					// not end in ".bussidvehicle" is saved as ".bussidmod".
					if (webList.getUrl_mods().endsWith(".bussidvehicle")){
						MainActivity.EXTENSI = ".bussidvehicle";
					}else {
						MainActivity.EXTENSI = ".bussidmod";
					}
					// These static fields are the only channel to the download tasks and to the
					// detail screens opened afterwards, which read them there and not from
					// webList.
					MainActivity.CATEGORY_MOD = webList.getCategory_bus();
					MainActivity.IMAGE_URL = webList.getImage_bus();
					MainActivity.TITLE_MOD = webList.getTitle_bus();
					MainActivity.URL_LIVERY = webList.getUrl_livery();
					MainActivity.URL_MOD = webList.getUrl_mods();
					MainActivity.NAME_LIVERY = webList.getName_livery();
					MainActivity.NAME_LIVERY2 = webList.getName_livery2();
					MainActivity.URL_LIVERY = webList.getUrl_livery();
					MainActivity.URL_LIVERY2 = webList.getUrl_livery2();

					final Dialog dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					// Back and outside taps cannot close the dialog; only the close icon, a
					// finished download or a button that skips the download dismiss it.
					dialog.setCancelable(false);
					dialog.setContentView(R.layout.show_mods_download);
					Button tbDownload = dialog.findViewById(R.id.tbDownload);
					final Button tblivery1 = dialog.findViewById(R.id.tbLivery1);
					tblivery1.setText("Livery "+MainActivity.NAME_LIVERY);
					final Button tblivery2 = dialog.findViewById(R.id.tbLivery2);
					tblivery2.setText("Livery "+MainActivity.NAME_LIVERY2);
					// A livery name that is empty or the literal text "null" hides its button, so
					// an entry can show zero, one or two livery choices.
					if (MainActivity.NAME_LIVERY.equals("null") || MainActivity.NAME_LIVERY.equals("")) {
						tblivery1.setVisibility(View.GONE);
					}
					if (MainActivity.NAME_LIVERY2.equals("null") || MainActivity.NAME_LIVERY2.equals("")) {
						tblivery2.setVisibility(View.GONE);
					}
					final ProgressBar pgDown = dialog.findViewById(R.id.pgShowDown);
					final LinearLayout layDown = dialog.findViewById(R.id.layDownload);
					final LinearLayout layButton = dialog.findViewById(R.id.layButton);
					final TextView txtProg = dialog.findViewById(R.id.txtShowDown);

					// Saves the mod file to dirInstall under its title plus EXTENSI and reports a
					// percentage to the dialog. The outcome is kept in result ("true" or "false")
					// and the task's own return value is unused.
					class DownloadMod extends AsyncTask<String, String, String> {
						String result = "";

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
						}

						@Override
						protected String doInBackground(String... aurl) {
							// The name is built from TITLE_MOD as read when the task runs, and the
							// same path is built by the download button's existence check and by
							// the close icon.
							File target = new File(MainActivity.dirInstall +"/" + MainActivity.TITLE_MOD + MainActivity.EXTENSI);
							try {
								URL url = new URL(aurl[0]);
								URLConnection conexion = url.openConnection();
								// The content length comes from this first connection. The bytes
								// are read through url.openStream, which opens a second one, so
								// progress depends on the first response reporting a length.
								conexion.connect();
								int lenghtOfFile = conexion.getContentLength();
								InputStream input = new BufferedInputStream(url.openStream());
								// A title holding path parts such as ".." could resolve outside
								// dirInstall. Such a name is refused before any file is opened,
								// and the catch then marks the task failed.
								if (!isInsideDir(MainActivity.dirInstall, target)) {
									input.close();
									throw new IOException("Invalid file name");
								}
								// FileOutputStream replaces any file already at this path.
								OutputStream output = new FileOutputStream(target);
								byte data[] = new byte[1024];
								long total = 0;
								int count;
								while ((count = input.read(data)) != -1) {
									total += count;
									// The percentage is taken from the reported content length;
									// for example, 512000 of 1024000 bytes gives "50". It is sent
									// as a String because that is the task's progress type, and
									// onProgressUpdate parses it back. A server that reports no
									// length gets no percentage.
									if (lenghtOfFile > 0) publishProgress("" + (int) ((total * 100) / lenghtOfFile));
									output.write(data, 0, count);
								}
								output.close();
								input.close();
								result = "true";
							} catch (Exception e) {
								result = "false";
								// A failed transfer leaves no partial file to pass later as a
								// finished one.
								if (isInsideDir(MainActivity.dirInstall, target)) {
									target.delete();
								}
							}
							return null;
						}

						/**
						 * Runs on the UI thread. Each string from publishProgress is parsed back
						 * to an int from 0 to 100 for both the bar and the label.
						 */
						protected void onProgressUpdate(String... progress) {
							Log.d("ANDRO_ASYNC", progress[0]);
							pgDown.setProgress(Integer.parseInt(progress[0]));
							txtProg.setText(context.getString(R.string.progress_download_mod)+" "+Integer.parseInt(progress[0]) + "/100");
						}

						@Override
						protected void onPostExecute(String unused) {
							dialog.dismiss();
							if (result.equals("true")) {
								Intent open = new Intent(context, DetailModActivity.class);
								context.startActivity(open);
								Utils.ShowInterstitialAds((Activity) context, 0);
							} else {
								Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
							}
						}
					}

					final DownloadMod downloadMod = new DownloadMod();

					// Same flow as DownloadMod, but it writes NAME_LIVERY plus ".png" into
					// dirLivery and opens DetailLiveryActivity on success.
					class DownloadLivery1 extends AsyncTask<String, String, String> {
						String result = "";

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
						}

						@Override
						protected String doInBackground(String... aurl) {
							File target = new File(MainActivity.dirLivery + "/" +MainActivity.NAME_LIVERY + ".png");
							try {
								URL url = new URL(aurl[0]);
								URLConnection conexion = url.openConnection();
								conexion.connect();
								int lenghtOfFile = conexion.getContentLength();
								InputStream input = new BufferedInputStream(url.openStream());
								if (!isInsideDir(MainActivity.dirLivery, target)) {
									input.close();
									throw new IOException("Invalid file name");
								}
								OutputStream output = new FileOutputStream(target);
								byte data[] = new byte[1024];
								long total = 0;
								int count;
								while ((count = input.read(data)) != -1) {
									total += count;
									if (lenghtOfFile > 0) publishProgress("" + (int) ((total * 100) / lenghtOfFile));
									output.write(data, 0, count);
								}
								output.close();
								input.close();
								result = "true";
							} catch (Exception e) {
								result = "false";
								// A failed transfer leaves no partial file to pass later as a
								// finished one.
								if (isInsideDir(MainActivity.dirLivery, target)) {
									target.delete();
								}
							}
							return null;
						}

						protected void onProgressUpdate(String... progress) {
							Log.d("ANDRO_ASYNC", progress[0]);
							pgDown.setProgress(Integer.parseInt(progress[0]));
							txtProg.setText(context.getString(R.string.progress_download_livery)+" "+Integer.parseInt(progress[0]) + "/100");
						}

						@Override
						protected void onPostExecute(String unused) {
							dialog.dismiss();
							if (result.equals("true")) {
								Intent open = new Intent(context, DetailLiveryActivity.class);
								context.startActivity(open);
								Utils.ShowInterstitialAds((Activity) context, 0);
							} else {
								Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
							}
						}
					}

					final DownloadLivery1 downloadLivery1 = new DownloadLivery1();

					// Same as DownloadLivery1, for the second livery named by NAME_LIVERY2 and
					// fetched from URL_LIVERY2.
					class DownloadLivery2 extends AsyncTask<String, String, String> {
						String result = "";

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
						}

						@Override
						protected String doInBackground(String... aurl) {
							File target = new File(MainActivity.dirLivery + "/" +MainActivity.NAME_LIVERY2 + ".png");
							try {
								URL url = new URL(aurl[0]);
								URLConnection conexion = url.openConnection();
								conexion.connect();
								int lenghtOfFile = conexion.getContentLength();
								InputStream input = new BufferedInputStream(url.openStream());
								if (!isInsideDir(MainActivity.dirLivery, target)) {
									input.close();
									throw new IOException("Invalid file name");
								}
								OutputStream output = new FileOutputStream(target);
								byte data[] = new byte[1024];
								long total = 0;
								int count;
								while ((count = input.read(data)) != -1) {
									total += count;
									if (lenghtOfFile > 0) publishProgress("" + (int) ((total * 100) / lenghtOfFile));
									output.write(data, 0, count);
								}
								output.close();
								input.close();
								result = "true";
							} catch (Exception e) {
								result = "false";
								// A failed transfer leaves no partial file to pass later as a
								// finished one.
								if (isInsideDir(MainActivity.dirLivery, target)) {
									target.delete();
								}
							}
							return null;
						}

						protected void onProgressUpdate(String... progress) {
							Log.d("ANDRO_ASYNC", progress[0]);
							pgDown.setProgress(Integer.parseInt(progress[0]));
							txtProg.setText(context.getString(R.string.progress_download_livery)+" "+Integer.parseInt(progress[0]) + "/100");
						}

						@Override
						protected void onPostExecute(String unused) {
							dialog.dismiss();
							if (result.equals("true")) {
								Intent open = new Intent(context, DetailLiveryActivity.class);
								context.startActivity(open);
								Utils.ShowInterstitialAds((Activity) context, 0);
							} else {
								Toast.makeText(context, R.string.download_failed, Toast.LENGTH_SHORT).show();
							}
						}
					}

					final DownloadLivery2 downloadLivery2 = new DownloadLivery2();

					tbDownload.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The buttons are hidden and the progress area shown, so a task
							// started here cannot be started again from this dialog.
							layButton.setVisibility(View.GONE);
							layDown.setVisibility(View.VISIBLE);
							// With "1" the file is downloaded inside the app. Any other value
							// dismisses the dialog and opens the URL with ACTION_VIEW instead.
							if (SettingsAlien.MODE_DOWNLOAD.equals("1")) {
								// Both API-level branches check the same path and start the same
								// task.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
									File mediaStorageDir = new File(MainActivity.dirInstall +"/" + MainActivity.TITLE_MOD + MainActivity.EXTENSI);
									// The download starts only when the target file does not exist
									// yet; an existing file opens the detail screen at once.
									if (!mediaStorageDir.exists()) {
										try {
											// execute runs doInBackground off the UI thread. The
											// exception caught here is one thrown by execute
											// itself, such as a task that was already started.
											downloadMod.execute(MainActivity.URL_MOD);
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										dialog.dismiss();
										context.startActivity(new Intent(context, DetailModActivity.class));
									}
								} else {
									File mediaStorageDir = new File(MainActivity.dirInstall +"/" + MainActivity.TITLE_MOD + MainActivity.EXTENSI);
									if (!mediaStorageDir.exists()) {
										try {
											downloadMod.execute(MainActivity.URL_MOD);
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										dialog.dismiss();
										context.startActivity(new Intent(context, DetailModActivity.class));
									}
								}
							} else {
								dialog.dismiss();
								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.URL_MOD)));
							}
						}
					});

					// Mirrors the mod button for the first livery: an existing PNG goes straight
					// to DetailLiveryActivity, and a missing one starts downloadLivery1.
					tblivery1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							layButton.setVisibility(View.GONE);
							layDown.setVisibility(View.VISIBLE);
							if (SettingsAlien.MODE_DOWNLOAD.equals("1")) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
									File mediaStorageDir = new File(MainActivity.dirLivery+"/" +MainActivity.NAME_LIVERY + ".png");
									if (!mediaStorageDir.exists()) {
										try {
											downloadLivery1.execute(MainActivity.URL_LIVERY);
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										dialog.dismiss();
										context.startActivity(new Intent(context, DetailLiveryActivity.class));
									}
								} else {
									File mediaStorageDir = new File(MainActivity.dirLivery+"/" +MainActivity.NAME_LIVERY + ".png");
									if (!mediaStorageDir.exists()) {
										try {
											downloadLivery1.execute(MainActivity.URL_LIVERY);
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										dialog.dismiss();
										context.startActivity(new Intent(context, DetailLiveryActivity.class));
									}
								}
							} else {
								dialog.dismiss();
								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.URL_LIVERY)));
							}
						}
					});

					// Mirrors the first livery button with NAME_LIVERY2 and URL_LIVERY2.
					tblivery2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							layButton.setVisibility(View.GONE);
							layDown.setVisibility(View.VISIBLE);
							if (SettingsAlien.MODE_DOWNLOAD.equals("1")) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
									File mediaStorageDir = new File(MainActivity.dirLivery+"/" +MainActivity.NAME_LIVERY2 + ".png");
									if (!mediaStorageDir.exists()) {
										try {
											downloadLivery2.execute(MainActivity.URL_LIVERY2);
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										dialog.dismiss();
										context.startActivity(new Intent(context, DetailLiveryActivity.class));
									}
								} else {
									File mediaStorageDir = new File(MainActivity.dirLivery+"/" +MainActivity.NAME_LIVERY2 + ".png");
									if (!mediaStorageDir.exists()) {
										try {
											downloadLivery2.execute(MainActivity.URL_LIVERY2);
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										dialog.dismiss();
										context.startActivity(new Intent(context, DetailLiveryActivity.class));
									}
								}
							} else {
								dialog.dismiss();
								context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.URL_LIVERY2)));
							}
						}
					});

					final ImageView imgClose = dialog.findViewById(R.id.imgClose);
					// Only exit the user has from the dialog, since the dialog cannot be
					// cancelled.
					imgClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// All three tasks are cancelled, because it is unknown which one was
							// started. Cancelling one that never ran only marks it cancelled, and
							// with true a running one is interrupted.
							downloadMod.cancel(true);
							downloadLivery1.cancel(true);
							downloadLivery2.cancel(true);
							// Remove the partial mod file that this dialog's download was
							// writing; a file finished earlier stays.
							File mediaStorageDir = new File(MainActivity.dirInstall +"/" + MainActivity.TITLE_MOD + MainActivity.EXTENSI);
							if (downloadMod.getStatus() == AsyncTask.Status.RUNNING && mediaStorageDir.exists() && isInsideDir(MainActivity.dirInstall, mediaStorageDir)) {
								mediaStorageDir.delete();
							}
							dialog.dismiss();
						}
					});
					ImageView imgDown = dialog.findViewById(R.id.imgShowDown);
					// The dialog's picture reads IMAGE_URL, set above from the tapped entry.
					Picasso.get()
							.load(MainActivity.IMAGE_URL)
							.centerCrop()
							.fit()
							.into(imgDown);
					dialog.show();
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// The row count is capped at MAX_MOD_ON_HOME. For example, 25 entries with a cap of 10
		// show 10 rows, and 4 entries show 4.
		if (webLists.size()>SettingsAlien.MAX_MOD_ON_HOME){
			return SettingsAlien.MAX_MOD_ON_HOME;
		}else {
			return webLists.size();
		}
	}
}
