/*
 * Pushes locally changed point-of-sale records from the SQLite helper to a remote server over
 * HTTP. gosync first reads a licence expiry date, posts any pending notifications and loads the
 * user and store ids. It then walks one cursor per record kind, turns each row's local foreign
 * keys into the cloud ids stored on the referenced rows, and hands the row to a matching private
 * save method. Each save method queues a Volley form POST; when the JSON reply carries error
 * false, its listener writes the returned cloud id and a status of 1 back through DatabaseHelper.
 * context, db, UID and TokoID are shared by all of these, so gosync must set them before any
 * request body is built.
 */
package com.welrivio.welrivio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncUtil {
    /**
     * Set at the start of gosync and used by every save method to reach the Volley queue
     * singleton, so no save method may run before gosync has assigned it.
     */
    private Context context;
    /**
     * Helper obtained in gosync. Besides the cursor reads in gosync, the response listeners use it
     * too, and they run whenever the HTTP reply arrives, possibly after gosync has returned.
     */
    private DatabaseHelper db;
    /**
     * Upload endpoints, one per record kind. Each save method posts form fields to one of them and
     * expects a JSON object with a boolean error member and, for most kinds, a member holding the
     * cloud id assigned by the server.
     */
    private static final String URL_SYNC_NAME = "https://pos-cloud.example/appsync/syncproduk69.php";
    private static final String URL_SYNC_KATEGORI = "https://pos-cloud.example/appsync/synckategori69.php";
    private static final String URL_SYNC_KATEGORIBAHAN = "https://pos-cloud.example/appsync/synckategoribahan69.php";
    private static final String URL_SYNC_RESEP = "https://pos-cloud.example/appsync/syncresep69.php";
    private static final String URL_SYNC_BAHAN = "https://pos-cloud.example/appsync/syncbahan69.php";
    private static final String URL_SYNC_PELANGGAN = "https://pos-cloud.example/appsync/syncpelanggan69.php";
    private static final String URL_SYNC_HARGA_PELANGGAN = "https://pos-cloud.example/appsync/synchargapelanggan69.php";
    private static final String URL_SYNC_KASIR = "https://pos-cloud.example/appsync/synckasir69.php";
    private static final String URL_SYNC_SHIFT = "https://pos-cloud.example/appsync/syncshift69.php";
    private static final String URL_SYNC_TRXSHIFT = "https://pos-cloud.example/appsync/synctrxshift69.php";
    private static final String URL_SYNC_REFUND = "https://pos-cloud.example/appsync/syncrefund69.php";
    private static final String URL_SYNC_INVENTORY = "https://pos-cloud.example/appsync/inventory69.php";
    public static final String URL_SYNC_RUANG = "https://pos-cloud.example/appsync/syncruang69.php";
    public static final String URL_SYNC_MEJA = "https://pos-cloud.example/appsync/syncmeja69.php";
    private static final String URL_SYNC_SETTING = "https://pos-cloud.example/appsync/setting69.php";
    public static final String HttpURLForgetKode = "https://pos-cloud.example/appsync/forgetkode69.php";
    private static final String URL_SYNC_LOGO = "https://pos-cloud.example/appsync/logo69.php";
    public static final String HttpURLForgetPassword = "https://pos-cloud.example/appsync/forgetpass69.php";
    public static final String HttpURLVerify = "https://pos-cloud.example/appsync/verifyokhp69.php";
    public static final String HttpURLresend = "https://pos-cloud.example/appsync/resendaktifok69.php";
    public static final String HttpURLgantinomor = "https://pos-cloud.example/appsync/gantinomor69.php";
    public static final String HttpURLselToko = "https://pos-cloud.example/appsync/seltoko69.php";
    public static final String HttpURLLogin = "https://pos-cloud.example/appsync/l0ginhp69.php";
    public static final String HttpURLaktif = "https://pos-cloud.example/appsync/aktifokhp69.php";
    public static final String HttpURLResetPassword = "https://pos-cloud.example/appsync/respas69.php";
    public static final String HttpURLgantinomornootp = "https://pos-cloud.example/appsync/gantinomornootp69.php";
    public static final String URL_UPDATE_STOCK_BAHAN = "https://pos-cloud.example/appsync/updatestockbahan69.php";
    public static final String URL_CHECK_STOCK_BAHAN = "https://pos-cloud.example/appsync/checkstockbahan69.php";
    public static final String URL_SAVE_PRODUK = "https://pos-cloud.example/appsync/addproduk69.php";
    public static final String URL_SAVE_KATEGORI = "https://pos-cloud.example/appsync/addkategori69.php";
    public static final String URL_EDIT_PRODUK = "https://pos-cloud.example/appsync/updproduk69.php";
    public static final String URL_SYNC_DISKON = "https://pos-cloud.example/appsync/syncdiskon69.php";
    public static final String URL_SYNC_DISKONFREE = "https://pos-cloud.example/appsync/syncdiskonfree69.php";
    public static final String URL_SYNC_ITEMTRANSAKSI = "https://pos-cloud.example/appsync/syncitemtransaksi69.php";
    public static final String URL_SYNC_TRANSAKSI = "https://pos-cloud.example/appsync/synctransaksi69.php";
    public static final String URL_UPDATE_STOCK = "https://pos-cloud.example/appsync/updatestock69.php";
    public static final String URL_CHECK_STOCK = "https://pos-cloud.example/appsync/checkstock69.php";
    public static final String URL_CHECK_GOPAY = "https://pos-cloud.example/appsync/checkgopay69.php";
    public static final String URL_TRX_GOPAY = "https://pos-cloud.example/appsync/trxgopay69.php";
    public static final String URL_CHARGE_GOPAY = "https://pos-cloud.example/appsync/chargegopay69.php";
    public static final String URL_CHARGE_OVO = "https://pos-cloud.example/appsync/tokochargeovo69.php";
    public static final String URL_ADD_TOKO = "https://pos-cloud.example/appsync/tokonew69.php";
    public static final String URL_REGISTER_GID = "https://pos-cloud.example/appsync/regnewgid69.php";
    public static final String URL_REGISTER_EMAIL = "https://pos-cloud.example/appsync/regnewemail69.php";
    public static final String URL_CREATE_PASSWORD = "https://pos-cloud.example/appsync/createpassword69.php";
    public static final String URL_SAVE_BANTUAN = "https://pos-cloud.example/appsync/addbantuan69.php";
    public static final String URL_SAVE_JAWABAN = "https://pos-cloud.example/appsync/addjawaban69.php";
    public static final String HttpURLversi = "https://pos-cloud.example/appsync/versi69.php";
    /**
     * Read from the uid setting by gosync, keeping the last row if several match. getParams reads
     * this field when Volley builds the body rather than capturing it when the request is queued,
     * so the value at send time is what goes out. While it is empty, gosync uploads nothing.
     */
    public String UID = "";
    /**
     * Store id read from the tokoid setting the same way as UID and sent as idtoko by every save
     * method except saveName, which sends the store id held on the product row instead.
     */
    public String TokoID = "";
    /**
     * Decrypts the stored expiry date in gosync; its output is turned into a String before
     * parsing.
     */
    EncUtil mcrypt = new EncUtil();
    /**
     * Licence flag that gates the transaction-side uploads in gosync. Only gosync writes it, and
     * only the value 1, so it stays 0 until a decrypted expiry date later than the current time
     * has been read on this instance.
     */
    public int prolic = 0;
    /**
     * Runs one sync pass: licence check, notifications, ids, then master data, then (when
     * licensed) transactions and stock logs, then tables, discounts, settings and the logo.
     * Requests are only queued here; their results arrive later through the listeners. Each block
     * opens its own cursor and closes it in a finally, and most blocks swallow any exception with
     * an empty catch, which ends that block's loop but lets the following blocks run.
     */
    public void gosync(Context context) {
        this.context = context;
        db = DatabaseHelper.getInstance(context);

        // The expiry date is kept encrypted in the settings table under the key expdate; its plain
        // text must be in year-month-day form to be parsed below.
        Cursor ExpiredDateCursor = db.getSetting("expdate");
        if(ExpiredDateCursor != null){
            try {
                if (ExpiredDateCursor.moveToFirst()){
                    String expdate;
                    // The loop keeps only the value of the last matching row; earlier rows are
                    // overwritten.
                    do {
                        expdate = ExpiredDateCursor.getString(ExpiredDateCursor.getColumnIndex("value"));
                    } while (ExpiredDateCursor.moveToNext());

                    String hasil;
                    try {
                        // If decryption throws, a fixed date far in the past is used instead,
                        // which parses fine but leaves prolic at 0.
                        hasil = new String(mcrypt.decrypt(expdate));
                    } catch (Exception e) {
                        e.printStackTrace();
                        hasil = "1990-1-1";
                    }

                    // The pattern has no time part, so the parsed Date is local midnight at the
                    // start of the expiry day; on that day itself the current time is already past
                    // it and the licence counts as expired.
                    SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String inputString1 = hasil;
                    Date date_expired = null;
                    try {
                        // A string that does not match the pattern leaves date_expired null; the
                        // getTime call below then throws into the outer empty catch, so prolic
                        // stays 0 and the cursor is still closed by the finally.
                        date_expired = myFormat.parse(inputString1);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Strict comparison in epoch milliseconds: prolic becomes 1 only while the
                    // current time is before that midnight.
                    if(System.currentTimeMillis() < date_expired.getTime()){
                        prolic = 1;
                    }
                }
            } catch (Exception e) {
            }
            finally {
                // The outer null check already guarantees a cursor here; the finally closes it
                // whether the block returned normally or threw.
                if (ExpiredDateCursor != null) {
                    ExpiredDateCursor.close();
                }
            }
        }

        // Fetches the notifications DatabaseHelper returns for the value of Utils.getDate(); each
        // row needs id, judul, pesan and info columns. Any exception stops the loop for the
        // remaining rows, but the rows already shown have been marked.
        Cursor NotifCursor = db.geNotification(Utils.getDate());
        if(NotifCursor != null){
            try {
                if (NotifCursor.moveToFirst()){
                    do {
                        int notif_id = NotifCursor.getInt(NotifCursor.getColumnIndex("id"));
                        String notif_judul = NotifCursor.getString(NotifCursor.getColumnIndex("judul"));
                        String notif_pesan = NotifCursor.getString(NotifCursor.getColumnIndex("pesan"));
                        String notif_info = NotifCursor.getString(NotifCursor.getColumnIndex("info"));
                        // Tapping the notification opens ExpiredActivity. NEW_TASK is required to
                        // start an activity from a context that may not be an activity, and
                        // CLEAR_TASK makes it start a fresh task instead of landing on top of
                        // existing screens.
                        Intent in = new Intent(context, ExpiredActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Using the notification id as request code keeps one PendingIntent per
                        // notification; with the same request code and an equal intent the system
                        // would hand back one shared PendingIntent.
                        PendingIntent i = PendingIntent.getActivity(context, notif_id, in, 0);

                        NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        // Channels exist only from Android O; the builder below names the same
                        // channel id, so on O and later the notification is shown only once that
                        // channel has been created.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            // Creating a channel whose id already exists does not reset what the
                            // user changed for it, so calling this on every row and every pass is
                            // harmless.
                            NotificationChannel mChannel = new NotificationChannel(
                                    "welrivio_channel_id_01", "welrivio Notifications", NotificationManager.IMPORTANCE_DEFAULT);

                            mChannel.setDescription("Channel description");
                            mChannel.enableLights(true);
                            mChannel.setLightColor(Color.RED);
                            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                            mChannel.enableVibration(true);
                            notificationmanager.createNotificationChannel(mChannel);
                        }

                        // setDefaults, lights and vibration on the builder take effect before
                        // Android O; from O on, the channel's settings decide sound and vibration
                        // instead.
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "welrivio_channel_id_01")
                                .setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setWhen(System.currentTimeMillis())
                                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.smalllogonotif))
                                .setSmallIcon(R.drawable.smalllogonotif)
                                .setContentTitle(notif_judul)
                                .setContentText(notif_pesan)
                                .setContentInfo(notif_info)
                                .setContentIntent(i);

                        // The notification id from the database is also the system notification
                        // id, so posting the same row again replaces the earlier notification
                        // rather than adding one.
                        notificationmanager.notify(notif_id, builder.build());

                        // Marked with status 1 only after notify returned, so a row whose posting
                        // threw is left unmarked.
                        db.updateNotificationStatus(notif_id, 1);
                    } while (NotifCursor.moveToNext());
                }
            } catch (Exception e) {
            }
            finally {
                if (NotifCursor != null) {
                    NotifCursor.close();
                }
            }
        }

        // Same last-row-wins read as the expiry date, this time for the user id; a read error only
        // prints the trace and leaves UID as it was.
        Cursor uidCursor = db.getSetting("uid");
        if(uidCursor != null){
            try {
                if (uidCursor.moveToFirst()){
                    do {
                        this.UID = uidCursor.getString(uidCursor.getColumnIndex("value"));
                    } while (uidCursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (uidCursor != null) {
                    uidCursor.close();
                }
            }
        }

        // Store id read exactly like UID; the two together decide whether any upload happens.
        Cursor TokoCursor = db.getSetting("tokoid");
        if(TokoCursor != null){
            try {
                if (TokoCursor.moveToFirst()){
                    do {
                        this.TokoID = TokoCursor.getString(TokoCursor.getColumnIndex("value"));
                    } while (TokoCursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (TokoCursor != null) {
                    TokoCursor.close();
                }
            }
        }
        // matches with an empty pattern is true only for an empty string, so this is an emptiness
        // test. A null value from the cursor would throw here, outside any try, and end gosync.
        if(!UID.matches("") && !TokoID.matches("")) {

            // Products. Each row carries its local category id; the category's cloud id is looked
            // up so the server receives its own key, not the local one.
            Cursor unsyncedNames = db.getUnsyncedNames();
            if(unsyncedNames != null){
                try {
                    if (unsyncedNames.moveToFirst()){
                        do {
                            int kategoriId = 0;
                            // A failed read of kategoriid is treated as no category, so the
                            // product is still sent with category 0.
                            try {
                                kategoriId = unsyncedNames.getInt(unsyncedNames.getColumnIndex("kategoriid"));
                            } catch (Exception e){
                                e.printStackTrace();
                                kategoriId = 0;
                            }
                            int kategoricid = 0;
                            // A category id of 0 or less means the product has no category and the
                            // lookup is skipped, leaving kategoricid at 0.
                            if(kategoriId > 0) {

                                Cursor satuKategori = db.getSatuKategori(kategoriId);
                                if(satuKategori != null){
                                    try {
                                        if (satuKategori.moveToFirst()) {
                                            do {
                                                int kategoriid = satuKategori.getInt(satuKategori.getColumnIndex("id"));
                                                kategoricid = satuKategori.getInt(satuKategori.getColumnIndex("idcloud"));
                                                int statuskategori = satuKategori.getInt(satuKategori.getColumnIndex("status"));

                                                // Status 1 is what the response listeners write
                                                // after a successful upload. A category at status 1
                                                // that still has no cloud id is set back to 0 so it
                                                // is no longer recorded as uploaded.
                                                if (kategoricid == 0 && statuskategori == 1) {
                                                    db.updateKategoriStatus(kategoriid, 0);
                                                }
                                            } while (satuKategori.moveToNext());
                                        }
                                    } catch (Exception ee) {
                                    } finally{
                                        if(satuKategori!=null) satuKategori.close();
                                    }
                                }
                            }
                            // Product fields are read into locals first because saveName captures
                            // them as final values in the request built later.
                            int cid = unsyncedNames.getInt(unsyncedNames.getColumnIndex("idcloud"));
                            int id = unsyncedNames.getInt(unsyncedNames.getColumnIndex("id"));
                            String idtoko = unsyncedNames.getString(unsyncedNames.getColumnIndex("idtoko"));
                            String name = unsyncedNames.getString(unsyncedNames.getColumnIndex("nama"));
                            int harga = unsyncedNames.getInt(unsyncedNames.getColumnIndex("harga"));
                            int hpp = unsyncedNames.getInt(unsyncedNames.getColumnIndex("hpp"));
                            String kode = unsyncedNames.getString(unsyncedNames.getColumnIndex("kode"));
                            int stock = unsyncedNames.getInt(unsyncedNames.getColumnIndex("stock"));
                            String discount = unsyncedNames.getString(unsyncedNames.getColumnIndex("discount"));
                            String lastupdate = unsyncedNames.getString(unsyncedNames.getColumnIndex("lastupdate"));
                            int trash = unsyncedNames.getInt(unsyncedNames.getColumnIndex("trash"));
                            int updateimage = unsyncedNames.getInt(unsyncedNames.getColumnIndex("updateimage"));
                            byte[] imagebytes = unsyncedNames.getBlob(unsyncedNames.getColumnIndex("image"));
                            // The product is queued even when kategoricid is 0, for example when
                            // its category has not yet been assigned a cloud id; the server then
                            // receives category 0.
                            saveName(cid,kategoricid,id,idtoko,name,harga,hpp,kode,stock,discount,lastupdate,trash,updateimage,imagebytes);
                        } while (unsyncedNames.moveToNext());
                    }
                }catch (Exception e){
                }finally{
                    if(unsyncedNames!=null) unsyncedNames.close();
                }
            }
            // Materials follow the same category lookup as products, using the material category
            // table, and are queued even when the category has no cloud id.
            Cursor unsyncedBahan = db.getUnsyncedBahan();
            if(unsyncedBahan != null){
                try {
                    if (unsyncedBahan.moveToFirst()){
                        do {
                            int kategoriId = 0;
                            try {
                                kategoriId = unsyncedBahan.getInt(unsyncedBahan.getColumnIndex("kategoriid"));
                            } catch (Exception e){
                                e.printStackTrace();
                                kategoriId = 0;
                            }
                            int kategoricid = 0;
                            if(kategoriId > 0) {

                                // Unlike the product block, this cursor is used without a null
                                // check; any exception here falls to the outer catch below.
                                Cursor satuKategori = db.getSatuKategoriBahan(kategoriId);

                                if (satuKategori.moveToFirst()) {
                                    do {
                                        int kategoriid = satuKategori.getInt(satuKategori.getColumnIndex("id"));
                                        kategoricid = satuKategori.getInt(satuKategori.getColumnIndex("idcloud"));
                                        int statuskategori = satuKategori.getInt(satuKategori.getColumnIndex("status"));

                                        // Same rule as for product categories: an uploaded-looking
                                        // category without a cloud id is set back to status 0.
                                        if (kategoricid == 0 && statuskategori == 1) {
                                            db.updateKategoriBahanStatus(kategoriid,0);
                                        }
                                    } while (satuKategori.moveToNext());
                                }
                                satuKategori.close();
                            }
                            // Arguments are read straight from the cursor in the order saveBahan
                            // declares them: cloud id, category cloud id, local id, name, code,
                            // stock, unit, trash, image flag and image bytes.
                            saveBahan(
                                    unsyncedBahan.getInt(unsyncedBahan.getColumnIndex("idcloud")),
                                    kategoricid,
                                    unsyncedBahan.getInt(unsyncedBahan.getColumnIndex("id")),
                                    unsyncedBahan.getString(unsyncedBahan.getColumnIndex("nama")),
                                    unsyncedBahan.getString(unsyncedBahan.getColumnIndex("kode")),
                                    unsyncedBahan.getDouble(unsyncedBahan.getColumnIndex("stock")),
                                    unsyncedBahan.getString(unsyncedBahan.getColumnIndex("satuan")),
                                    unsyncedBahan.getInt(unsyncedBahan.getColumnIndex("trash")),
                                    unsyncedBahan.getInt(unsyncedBahan.getColumnIndex("updateimage")),
                                    unsyncedBahan.getBlob(unsyncedBahan.getColumnIndex("image")));

                        } while (unsyncedBahan.moveToNext());
                    }
                }catch (Exception e){
                }finally{
                    if(unsyncedBahan!=null) unsyncedBahan.close();
                }
            }

            // Recipe lines link a product to a material. Both must already have cloud ids, because
            // the server is sent those ids in place of the local ones.
            Cursor unsyncedResep = db.getUnsyncedResep();
            if(unsyncedResep != null){
                try {
                    if (unsyncedResep.moveToFirst()){
                        do {

                            int idproduk = 0;
                            int idbahan = 0;
                            // If either read fails, the remaining id stays 0 and the line is
                            // skipped below.
                            try {
                                idproduk = unsyncedResep.getInt(unsyncedResep.getColumnIndex("idproduk"));
                                idbahan = unsyncedResep.getInt(unsyncedResep.getColumnIndex("idbahan"));
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            int cproduk = 0;
                            int cbahan = 0;
                            // Both lookups run only when both local ids are positive; otherwise
                            // cproduk and cbahan stay 0.
                            if(idproduk > 0 && idbahan > 0) {
                                Cursor rowproduk = db.getName(idproduk);

                                if (rowproduk.moveToFirst()) {
                                    do {
                                        int produk_id = rowproduk.getInt(rowproduk.getColumnIndex("id"));
                                        cproduk = rowproduk.getInt(rowproduk.getColumnIndex("idcloud"));
                                        int statuscproduk = rowproduk.getInt(rowproduk.getColumnIndex("status"));

                                        // A product at status 1 without a cloud id is set back to
                                        // 0, the same reset used for categories.
                                        if (cproduk == 0 && statuscproduk == 1) {
                                            db.updateNameStatus(produk_id,0);
                                        }
                                    } while (rowproduk.moveToNext());
                                }
                                rowproduk.close();

                                Cursor rowbahan = db.getBahan(idbahan);

                                if (rowbahan.moveToFirst()) {
                                    do {
                                        int bahan_id = rowbahan.getInt(rowbahan.getColumnIndex("id"));
                                        cbahan = rowbahan.getInt(rowbahan.getColumnIndex("idcloud"));
                                        int statuscbahan = rowbahan.getInt(rowbahan.getColumnIndex("status"));

                                        // Same reset for the material: uploaded status but no
                                        // cloud id puts it back to 0.
                                        if (cbahan == 0 && statuscbahan == 1) {
                                            db.updateBahanStatus(bahan_id,0);
                                        }
                                    } while (rowbahan.moveToNext());
                                }
                                rowbahan.close();
                            }

                            // Example: product cloud id 12 with material cloud id 0 skips this
                            // line for this pass; the material, if it was at status 1, has just
                            // been set back to 0.
                            if(cproduk > 0 && cbahan > 0) {
                                saveResepToServer(unsyncedResep.getInt(unsyncedResep.getColumnIndex("id")), unsyncedResep.getInt(unsyncedResep.getColumnIndex("idcloud")), cproduk,cbahan, unsyncedResep.getDouble(unsyncedResep.getColumnIndex("jumlah")), unsyncedResep.getInt(unsyncedResep.getColumnIndex("trash")));
                            }

                        } while (unsyncedResep.moveToNext());
                    }
                } catch (Exception e){
                } finally {
                    if(unsyncedResep!=null) unsyncedResep.close();
                }
            }

            // Categories are sent as stored. This cursor is not null-checked before the try, so a
            // null result makes moveToFirst throw into the empty catch and the block is simply
            // skipped.
            Cursor unsyncedKategori = db.getUnsyncedKategori();
            try {
                if (unsyncedKategori.moveToFirst()){
                    do {
                        saveKategoriToServer(unsyncedKategori.getInt(unsyncedKategori.getColumnIndex("id")),
                                unsyncedKategori.getInt(unsyncedKategori.getColumnIndex("idcloud")),
                                unsyncedKategori.getString(unsyncedKategori.getColumnIndex("kategori")),
                                unsyncedKategori.getString(unsyncedKategori.getColumnIndex("keterangan")),
                                unsyncedKategori.getInt(unsyncedKategori.getColumnIndex("trash")),
                                unsyncedKategori.getString(unsyncedKategori.getColumnIndex("lastupdate")));
                    } while (unsyncedKategori.moveToNext());
                }
            } catch (Exception e){
            } finally {
                if(unsyncedKategori!=null) unsyncedKategori.close();
            }

            // Material categories, sent like product categories but without a lastupdate column;
            // the save method posts an empty lastupdate.
            Cursor unsyncedKategoriBahan = db.getUnsyncedKategoriBahan();
            try {
                if (unsyncedKategoriBahan.moveToFirst()) {
                    do {
                        saveKategoriBahanToServer(unsyncedKategoriBahan.getInt(unsyncedKategoriBahan.getColumnIndex("id")),
                                unsyncedKategoriBahan.getInt(unsyncedKategoriBahan.getColumnIndex("idcloud")),
                                unsyncedKategoriBahan.getString(unsyncedKategoriBahan.getColumnIndex("kategori")),
                                unsyncedKategoriBahan.getString(unsyncedKategoriBahan.getColumnIndex("keterangan")),
                                unsyncedKategoriBahan.getInt(unsyncedKategoriBahan.getColumnIndex("trash")));
                    } while (unsyncedKategoriBahan.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                if (unsyncedKategoriBahan != null) unsyncedKategoriBahan.close();
            }

            // Customers have no foreign keys, so every unsynced row is queued directly.
            Cursor unsyncedPelanggan = db.getUnsyncedPelanggan();
            try {
                if (unsyncedPelanggan.moveToFirst()){
                    do {
                        savePelangganToServer(unsyncedPelanggan.getInt(unsyncedPelanggan.getColumnIndex("idcloud")),
                                unsyncedPelanggan.getInt(unsyncedPelanggan.getColumnIndex("id")),
                                unsyncedPelanggan.getString(unsyncedPelanggan.getColumnIndex("pelanggan")),
                                unsyncedPelanggan.getString(unsyncedPelanggan.getColumnIndex("alamat")),
                                unsyncedPelanggan.getString(unsyncedPelanggan.getColumnIndex("nohp")),
                                unsyncedPelanggan.getInt(unsyncedPelanggan.getColumnIndex("trash")),
                                unsyncedPelanggan.getString(unsyncedPelanggan.getColumnIndex("lastupdate")));
                    } while (unsyncedPelanggan.moveToNext());
                }
            } catch (Exception e){
            } finally {
                if(unsyncedPelanggan!=null) unsyncedPelanggan.close();
            }
            // Customer-specific prices need both the product and the customer to have cloud ids;
            // the product is checked first and the customer cursor is opened only when the product
            // has one.
            Cursor unsyncedHargaPelanggan = db.getUnsyncedHargaPelanggan();
            try {
                if (unsyncedHargaPelanggan.moveToFirst()){
                    do {
                        int idproduk = unsyncedHargaPelanggan.getInt(unsyncedHargaPelanggan.getColumnIndex("idproduk"));
                        int idpelanggan = unsyncedHargaPelanggan.getInt(unsyncedHargaPelanggan.getColumnIndex("idpelanggan"));
                        Cursor produkCursor = db.getName(idproduk);
                        int cproduk = 0;
                        int cpelanggan = 0;
                        // A missing product row leaves cproduk at 0 and the price is skipped for
                        // this pass.
                        if(produkCursor.moveToFirst()){
                            cproduk = produkCursor.getInt(produkCursor.getColumnIndex("idcloud"));
                            if(cproduk > 0){
                                Cursor pelangganCursor = db.getsatuPelanggan(idpelanggan);
                                // A missing customer row or a customer without a cloud id also
                                // skips the price.
                                if(pelangganCursor.moveToFirst()){
                                    cpelanggan = pelangganCursor.getInt(pelangganCursor.getColumnIndex("idcloud"));
                                    if(cpelanggan > 0){
                                        saveHargaPelangganToServer(unsyncedHargaPelanggan.getInt(unsyncedHargaPelanggan.getColumnIndex("id")),
                                                unsyncedHargaPelanggan.getInt(unsyncedHargaPelanggan.getColumnIndex("idcloud")),
                                                cpelanggan,
                                                cproduk,
                                                unsyncedHargaPelanggan.getInt(unsyncedHargaPelanggan.getColumnIndex("harga")),
                                                unsyncedHargaPelanggan.getString(unsyncedHargaPelanggan.getColumnIndex("lastupdate")),
                                                unsyncedHargaPelanggan.getInt(unsyncedHargaPelanggan.getColumnIndex("trash")));

                                    }
                                }
                                // Closed inside the product branch because it is opened only
                                // there; an exception before this line skips the close and ends
                                // the loop through the outer catch.
                                pelangganCursor.close();
                            }

                        }
                        // Closed for every price row, found or not.
                        produkCursor.close();


                    } while (unsyncedHargaPelanggan.moveToNext());
                }
            } catch (Exception e){
            } finally {
                if(unsyncedHargaPelanggan!=null) unsyncedHargaPelanggan.close();
            }
            // Cashier accounts are queued with every permission column as a string, plus login and
            // password, in the order saveKasirToServer declares them.
            Cursor unsyncedKasir = db.getUnsyncedKasir();
            try {
                if (unsyncedKasir.moveToFirst()){
                    do {
                        saveKasirToServer(unsyncedKasir.getInt(unsyncedKasir.getColumnIndex("id")),
                                unsyncedKasir.getInt(unsyncedKasir.getColumnIndex("idcloud")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("nama")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("login")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("password")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("arefund")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("aproduk")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("abahan")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("ameja")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("apromo")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("ainventory")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("akasir")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("apelanggan")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("apengaturan")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("alapt")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("alappen")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("alapp")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("alaps")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("alaprl")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("abantuan")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("atentang")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("alogout")),
                                unsyncedKasir.getInt(unsyncedKasir.getColumnIndex("trash")),
                                unsyncedKasir.getString(unsyncedKasir.getColumnIndex("lastupdate")));
                    } while (unsyncedKasir.moveToNext());
                }
            } catch (Exception e){
            } finally {
                if(unsyncedKasir!=null) unsyncedKasir.close();
            }

            // Transactions, their items, shifts, shift cash movements, refunds and stock logs are
            // uploaded only when prolic is 1, that is when the decrypted expiry date lies in the
            // future.
            if (prolic == 1) {
                Cursor unsyncedTransaksi = db.getUnsyncedTransaksi();
                try {
                    if (unsyncedTransaksi.moveToFirst()) {
                        do {
                            // The local transaction id is kept for the item lookup after the
                            // transaction has been queued.
                            int idtrx = unsyncedTransaksi.getInt(unsyncedTransaksi.getColumnIndex("id"));
                            int idpelanggan = unsyncedTransaksi.getInt(unsyncedTransaksi.getColumnIndex("idpelanggan"));
                            int idshift = unsyncedTransaksi.getInt(unsyncedTransaksi.getColumnIndex("shiftid"));
                            int idmeja = unsyncedTransaksi.getInt(unsyncedTransaksi.getColumnIndex("meja"));
                            // A table that is not found, or has no cloud id, gives cmeja 0; the
                            // transaction is still sent with that 0.
                            Cursor rowmeja = db.getSatuMeja(idmeja);
                            int cmeja;
                            if (rowmeja.moveToFirst()) {
                                cmeja = rowmeja.getInt(rowmeja.getColumnIndex("idcloud"));
                            } else {
                                cmeja = 0;
                            }
                            rowmeja.close();

                            // A missing customer row gives cpelanggan 0, which then blocks the
                            // upload below unless the transaction has no customer at all.
                            Cursor rowpelanggan = db.getsatuPelanggan(idpelanggan);
                            int cpelanggan;
                            if (rowpelanggan.moveToFirst()) {
                                cpelanggan = rowpelanggan.getInt(rowpelanggan.getColumnIndex("idcloud"));
                            } else {
                                cpelanggan = 0;
                            }
                            rowpelanggan.close();

                            Cursor rowshift = db.getSatuShift(idshift);
                            int cshift = 0;
                            if (rowshift.moveToFirst()) {
                                int shiftid = rowshift.getInt(rowshift.getColumnIndex("id"));
                                cshift = rowshift.getInt(rowshift.getColumnIndex("idcloud"));
                                int statuscshift = rowshift.getInt(rowshift.getColumnIndex("status"));
                                // Here any positive status counts, not only 1: a shift without a
                                // cloud id is set back to status 0.
                                if (cshift == 0 && statuscshift > 0) {
                                    db.updateShiftStatus(shiftid, 0);
                                }
                            }
                            rowshift.close();
                            // A transaction goes up only if each reference is either absent (local
                            // id 0) or already has a cloud id. Example: customer 0 with shift 7
                            // whose cloud id is 31 is sent; customer 5 with cloud id 0 is held
                            // back.
                            if (cpelanggan > 0 || idpelanggan == 0) {
                                if (cshift > 0 || idshift == 0) {
                                    // Arguments follow saveTransaksiToServer's order: cloud id
                                    // first, then the local id, cloud shift id, manual number,
                                    // date and time, cloud customer id and name, amounts, payment
                                    // type and amount, cloud table id and trash.
                                    saveTransaksiToServer(unsyncedTransaksi.getInt(unsyncedTransaksi.getColumnIndex("idcloud")),
                                            unsyncedTransaksi.getInt(unsyncedTransaksi.getColumnIndex("id")),
                                            cshift,
                                            unsyncedTransaksi.getString(unsyncedTransaksi.getColumnIndex("nomanual")),
                                            unsyncedTransaksi.getString(unsyncedTransaksi.getColumnIndex("tanggal")),
                                            unsyncedTransaksi.getString(unsyncedTransaksi.getColumnIndex("waktu")),
                                            cpelanggan,
                                            unsyncedTransaksi.getString(unsyncedTransaksi.getColumnIndex("pelanggan")),
                                            unsyncedTransaksi.getInt(unsyncedTransaksi.getColumnIndex("subtotal")),
                                            unsyncedTransaksi.getInt(unsyncedTransaksi.getColumnIndex("discount")),
                                            unsyncedTransaksi.getInt(unsyncedTransaksi.getColumnIndex("pajak")),
                                            unsyncedTransaksi.getInt(unsyncedTransaksi.getColumnIndex("total")),
                                            unsyncedTransaksi.getInt(unsyncedTransaksi.getColumnIndex("refund")),
                                            unsyncedTransaksi.getString(unsyncedTransaksi.getColumnIndex("tipebayar")),
                                            unsyncedTransaksi.getInt(unsyncedTransaksi.getColumnIndex("bayar")),
                                            cmeja,
                                            unsyncedTransaksi.getInt(unsyncedTransaksi.getColumnIndex("trash")));

                                    // Items of this transaction are tried right away. The save
                                    // call above only queues a request, so a transaction without a
                                    // cloud id still reads 0 in the lookup below and its items
                                    // wait; items of transactions that already had a cloud id go
                                    // up in this pass.
                                    Cursor itemTrxCursor = db.getItemTrxNota(idtrx);
                                    if (itemTrxCursor.moveToFirst()) {
                                        do {
                                            int trxid = itemTrxCursor.getInt(itemTrxCursor.getColumnIndex("idtrx"));
                                            int ctrx = 0;
                                            // The transaction is read again by the item's own
                                            // idtrx to get the cloud id that is current in the
                                            // database at this moment.
                                            Cursor rowtrx = db.getsatuTrx(trxid);
                                            if (rowtrx.moveToFirst()) {
                                                ctrx = rowtrx.getInt(rowtrx.getColumnIndex("idcloud"));
                                            }
                                            rowtrx.close();
                                            if (ctrx > 0) {
                                                int idproduk = itemTrxCursor.getInt(itemTrxCursor.getColumnIndex("idproduk"));
                                                int cproduk = 0;
                                                Cursor rowproduk = db.getName(idproduk);
                                                if (rowproduk.moveToFirst()) {
                                                    cproduk = rowproduk.getInt(rowproduk.getColumnIndex("idcloud"));
                                                }
                                                rowproduk.close();
                                                // An item whose product has no cloud id is skipped.
                                                if (cproduk > 0) {
                                                    // The same item may also appear in the unsynced-item
                                                    // cursor below and be queued a second time; the save
                                                    // method's listener treats the server's exist reply
                                                    // as success.
                                                    saveItemTransaksiToServer(itemTrxCursor.getInt(itemTrxCursor.getColumnIndex("id")),
                                                            itemTrxCursor.getInt(itemTrxCursor.getColumnIndex("idcloud")),
                                                            ctrx,
                                                            cproduk,
                                                            itemTrxCursor.getString(itemTrxCursor.getColumnIndex("catatan")),
                                                            itemTrxCursor.getInt(itemTrxCursor.getColumnIndex("jumlah")),
                                                            itemTrxCursor.getInt(itemTrxCursor.getColumnIndex("harga")),
                                                            itemTrxCursor.getInt(itemTrxCursor.getColumnIndex("hpp")),
                                                            itemTrxCursor.getInt(itemTrxCursor.getColumnIndex("denganhpp")),
                                                            itemTrxCursor.getInt(itemTrxCursor.getColumnIndex("discount")),
                                                            itemTrxCursor.getInt(itemTrxCursor.getColumnIndex("nomdiscount")),
                                                            itemTrxCursor.getInt(itemTrxCursor.getColumnIndex("refund")),
                                                            itemTrxCursor.getInt(itemTrxCursor.getColumnIndex("trash")));
                                                }
                                            }

                                        } while (itemTrxCursor.moveToNext());
                                    }
                                    itemTrxCursor.close();
                                }

                            }

                        } while (unsyncedTransaksi.moveToNext());
                    }
                } catch (Exception e) {
                } finally {
                    if (unsyncedTransaksi != null) unsyncedTransaksi.close();
                }

                // Second route for items: every unsynced item whose transaction and product both
                // have cloud ids, including items of transactions that were uploaded in an earlier
                // pass.
                Cursor unsyncedItemTransaksi = db.getUnsyncedItemTransaksi();
                try {
                    if (unsyncedItemTransaksi.moveToFirst()) {
                        do {
                            int trxid = unsyncedItemTransaksi.getInt(unsyncedItemTransaksi.getColumnIndex("idtrx"));
                            int ctrx = 0;
                            Cursor rowtrx = db.getsatuTrx(trxid);
                            if (rowtrx.moveToFirst()) {
                                ctrx = rowtrx.getInt(rowtrx.getColumnIndex("idcloud"));
                            }
                            rowtrx.close();
                            // With no transaction cloud id the product lookup is not even done and
                            // the item stays for a later pass.
                            if (ctrx > 0) {
                                int idproduk = unsyncedItemTransaksi.getInt(unsyncedItemTransaksi.getColumnIndex("idproduk"));
                                int cproduk = 0;
                                Cursor rowproduk = db.getName(idproduk);
                                if (rowproduk.moveToFirst()) {
                                    cproduk = rowproduk.getInt(rowproduk.getColumnIndex("idcloud"));
                                }
                                rowproduk.close();
                                if (cproduk > 0) {
                                    saveItemTransaksiToServer(unsyncedItemTransaksi.getInt(unsyncedItemTransaksi.getColumnIndex("id")),
                                            unsyncedItemTransaksi.getInt(unsyncedItemTransaksi.getColumnIndex("idcloud")),
                                            ctrx,
                                            cproduk,
                                            unsyncedItemTransaksi.getString(unsyncedItemTransaksi.getColumnIndex("catatan")),
                                            unsyncedItemTransaksi.getInt(unsyncedItemTransaksi.getColumnIndex("jumlah")),
                                            unsyncedItemTransaksi.getInt(unsyncedItemTransaksi.getColumnIndex("harga")),
                                            unsyncedItemTransaksi.getInt(unsyncedItemTransaksi.getColumnIndex("hpp")),
                                            unsyncedItemTransaksi.getInt(unsyncedItemTransaksi.getColumnIndex("denganhpp")),
                                            unsyncedItemTransaksi.getInt(unsyncedItemTransaksi.getColumnIndex("discount")),
                                            unsyncedItemTransaksi.getInt(unsyncedItemTransaksi.getColumnIndex("nomdiscount")),
                                            unsyncedItemTransaksi.getInt(unsyncedItemTransaksi.getColumnIndex("refund")),
                                            unsyncedItemTransaksi.getInt(unsyncedItemTransaksi.getColumnIndex("trash")));
                                }
                            }

                        } while (unsyncedItemTransaksi.moveToNext());
                    }
                } catch (Exception e) {
                } finally {
                    if (unsyncedItemTransaksi != null) unsyncedItemTransaksi.close();
                }

                // Shifts: the cashier row must exist for the shift to be sent; a cashier at status
                // 1 without a cloud id is first set back to 0.
                Cursor unsyncedShift = db.getUnsyncedShift();
                try {
                    if (unsyncedShift.moveToFirst()) {
                        do {
                            int kasirid = unsyncedShift.getInt(unsyncedShift.getColumnIndex("kasirid"));
                            int ckasir = 0;
                            Cursor rowkasir = db.getSatuKasir(kasirid);
                            if (rowkasir.moveToFirst()) {
                                do {
                                    int kasir_id = rowkasir.getInt(rowkasir.getColumnIndex("id"));
                                    ckasir = rowkasir.getInt(rowkasir.getColumnIndex("idcloud"));
                                    int statusckasir = rowkasir.getInt(rowkasir.getColumnIndex("status"));

                                    if (ckasir == 0 && statusckasir == 1) {
                                        db.updateKasirStatus(kasir_id, 0);
                                    }
                                } while (rowkasir.moveToNext());
                                // Called inside the found-cashier branch, so the shift is sent
                                // whenever the cashier row exists, with ckasir being whatever
                                // cloud id it holds, which can be 0.
                                saveShiftToServer(unsyncedShift.getInt(unsyncedShift.getColumnIndex("id")),
                                        unsyncedShift.getInt(unsyncedShift.getColumnIndex("idcloud")),
                                        unsyncedShift.getString(unsyncedShift.getColumnIndex("tanggal")),
                                        unsyncedShift.getString(unsyncedShift.getColumnIndex("waktu")),
                                        ckasir,
                                        unsyncedShift.getInt(unsyncedShift.getColumnIndex("modal")),
                                        unsyncedShift.getInt(unsyncedShift.getColumnIndex("tunai")),
                                        unsyncedShift.getInt(unsyncedShift.getColumnIndex("nontunai")),
                                        unsyncedShift.getInt(unsyncedShift.getColumnIndex("cashmasuk")),
                                        unsyncedShift.getInt(unsyncedShift.getColumnIndex("cashkeluar")),
                                        unsyncedShift.getInt(unsyncedShift.getColumnIndex("total")),
                                        unsyncedShift.getString(unsyncedShift.getColumnIndex("lastupdate")),
                                        unsyncedShift.getInt(unsyncedShift.getColumnIndex("trash")));
                            }
                            // Closed whether or not the cashier row was found.
                            rowkasir.close();

                        } while (unsyncedShift.moveToNext());
                    }
                } catch (Exception e) {
                } finally {
                    if (unsyncedShift != null) unsyncedShift.close();
                }

                // Cash-in and cash-out entries of a shift go up only once their shift has a cloud
                // id.
                Cursor unsyncedTrxShift = db.getUnsyncedTrxShift();
                try {
                    if (unsyncedTrxShift.moveToFirst()) {
                        do {
                            int idshift = unsyncedTrxShift.getInt(unsyncedTrxShift.getColumnIndex("shiftid"));
                            int cshift = 0;
                            Cursor rowshift = db.getSatuShift(idshift);
                            if (rowshift.moveToFirst()) {
                                cshift = rowshift.getInt(rowshift.getColumnIndex("idcloud"));
                                if (cshift > 0) {
                                    saveTrxShiftToServer(unsyncedTrxShift.getInt(unsyncedTrxShift.getColumnIndex("id")),
                                            unsyncedTrxShift.getInt(unsyncedTrxShift.getColumnIndex("idcloud")),
                                            unsyncedTrxShift.getString(unsyncedTrxShift.getColumnIndex("tanggal")),
                                            unsyncedTrxShift.getString(unsyncedTrxShift.getColumnIndex("waktu")),
                                            cshift,
                                            unsyncedTrxShift.getInt(unsyncedTrxShift.getColumnIndex("jenistrx")),
                                            unsyncedTrxShift.getInt(unsyncedTrxShift.getColumnIndex("jumlah")),
                                            unsyncedTrxShift.getString(unsyncedTrxShift.getColumnIndex("keterangan")),
                                            unsyncedTrxShift.getString(unsyncedTrxShift.getColumnIndex("lastupdate")),
                                            unsyncedTrxShift.getInt(unsyncedTrxShift.getColumnIndex("trash")));
                                }
                            }
                            rowshift.close();

                        } while (unsyncedTrxShift.moveToNext());
                    }
                } catch (Exception e) {
                } finally {
                    if (unsyncedTrxShift != null) unsyncedTrxShift.close();
                }

                // Refunds go up only once their transaction has a cloud id.
                Cursor unsyncedRefund = db.getUnsyncedRefund();
                try {
                    if (unsyncedRefund.moveToFirst()) {
                        do {
                            int trxid = unsyncedRefund.getInt(unsyncedRefund.getColumnIndex("idtrx"));
                            int ctrx = 0;
                            Cursor rowtrx = db.getsatuTrx(trxid);
                            if (rowtrx.moveToFirst()) {
                                ctrx = rowtrx.getInt(rowtrx.getColumnIndex("idcloud"));
                                if (ctrx > 0) {
                                    saveRefundToServer(unsyncedRefund.getInt(unsyncedRefund.getColumnIndex("id")),
                                            unsyncedRefund.getInt(unsyncedRefund.getColumnIndex("idcloud")),
                                            unsyncedRefund.getString(unsyncedRefund.getColumnIndex("tanggal")),
                                            unsyncedRefund.getString(unsyncedRefund.getColumnIndex("waktu")),
                                            ctrx,
                                            unsyncedRefund.getInt(unsyncedRefund.getColumnIndex("nominal")),
                                            unsyncedRefund.getString(unsyncedRefund.getColumnIndex("alasan")),
                                            unsyncedRefund.getInt(unsyncedRefund.getColumnIndex("trash")));
                                }
                            }
                            rowtrx.close();

                        } while (unsyncedRefund.moveToNext());
                    }
                } catch (Exception e) {
                } finally {
                    if (unsyncedRefund != null) unsyncedRefund.close();
                }

                // Stock log rows. Each optional reference (transaction, item, product, material)
                // is translated to its cloud id when its local id is positive; unused references
                // stay 0.
                Cursor unsyncedInventory = db.getUnsyncedInventory();
                try {
                    if (unsyncedInventory.moveToFirst()) {
                        do {
                            int invid = unsyncedInventory.getInt(unsyncedInventory.getColumnIndex("id"));
                            int cidlog = unsyncedInventory.getInt(unsyncedInventory.getColumnIndex("idcloud"));
                            String tanggal = unsyncedInventory.getString(unsyncedInventory.getColumnIndex("tanggal"));
                            String waktu = unsyncedInventory.getString(unsyncedInventory.getColumnIndex("waktu"));
                            int idtrx = unsyncedInventory.getInt(unsyncedInventory.getColumnIndex("idtrx"));
                            int iditemtrx = unsyncedInventory.getInt(unsyncedInventory.getColumnIndex("iditemtrx"));
                            int idproduk = unsyncedInventory.getInt(unsyncedInventory.getColumnIndex("idproduk"));
                            int idbahan = unsyncedInventory.getInt(unsyncedInventory.getColumnIndex("idbahan"));
                            int jumlah = unsyncedInventory.getInt(unsyncedInventory.getColumnIndex("jumlah"));
                            double jumlahbahan = unsyncedInventory.getDouble(unsyncedInventory.getColumnIndex("jumlahbahan"));
                            String keterangan = unsyncedInventory.getString(unsyncedInventory.getColumnIndex("keterangan"));
                            int sebelum = unsyncedInventory.getInt(unsyncedInventory.getColumnIndex("stocksebelum"));
                            double sebelumbahan = unsyncedInventory.getDouble(unsyncedInventory.getColumnIndex("stockbahansebelum"));
                            int sesudah = unsyncedInventory.getInt(unsyncedInventory.getColumnIndex("stocksesudah"));
                            double sesudahbahan = unsyncedInventory.getDouble(unsyncedInventory.getColumnIndex("stockbahansesudah"));
                            int ctrx = 0;
                            int citemtrx = 0;
                            int cproduk = 0;
                            int cbahan = 0;
                            // Each lookup is skipped for a zero local id, so an unused reference
                            // stays 0 without a query.
                            if (idtrx > 0) {
                                Cursor rowtrx = db.getsatuTrx(idtrx);
                                if (rowtrx.moveToFirst()) {
                                    ctrx = rowtrx.getInt(rowtrx.getColumnIndex("idcloud"));
                                }
                                rowtrx.close();
                            }

                            if (iditemtrx > 0) {
                                Cursor rowitemtrx = db.getSatuItemTrx(iditemtrx);
                                if (rowitemtrx.moveToFirst()) {
                                    citemtrx = rowitemtrx.getInt(rowitemtrx.getColumnIndex("idcloud"));
                                }
                                rowitemtrx.close();
                            }

                            if (idproduk > 0) {
                                Cursor rowproduk = db.getName(idproduk);
                                if (rowproduk.moveToFirst()) {
                                    cproduk = rowproduk.getInt(rowproduk.getColumnIndex("idcloud"));
                                }
                                rowproduk.close();
                            }

                            if (idbahan > 0) {
                                Cursor rowbahan = db.getBahan(idbahan);
                                if (rowbahan.moveToFirst()) {
                                    cbahan = rowbahan.getInt(rowbahan.getColumnIndex("idcloud"));
                                }
                                rowbahan.close();
                            }

                            // A log is sent only if its product or its material has a cloud id. If
                            // it belongs to a transaction, that transaction must also have one.
                            // Example: material cloud 8, product 0, transaction 0 is sent; product
                            // cloud 4 with local transaction 15 whose cloud id is 0 waits. The
                            // item cloud id is sent as found, possibly 0.
                            if (cproduk > 0 || cbahan > 0) {
                                if (idtrx > 0) {
                                    if (ctrx > 0) {
                                        saveInventoryLogToServer(invid, cidlog, tanggal, waktu, cproduk, cbahan, ctrx, citemtrx, jumlah, jumlahbahan, keterangan, sebelum, sebelumbahan, sesudah, sesudahbahan);
                                    }
                                } else {
                                    saveInventoryLogToServer(invid, cidlog, tanggal, waktu, cproduk, cbahan, ctrx, citemtrx, jumlah, jumlahbahan, keterangan, sebelum, sebelumbahan, sesudah, sesudahbahan);
                                }
                            }
                        } while (unsyncedInventory.moveToNext());
                    }
                } catch (Exception e) {
                } finally {
                    if (unsyncedInventory != null) unsyncedInventory.close();
                }
            }
            // Rooms run outside the licence check and have no references, so every unsynced row is
            // queued.
            Cursor unsyncedRuang = db.getUnsyncedRuang();
            try {
                if (unsyncedRuang.moveToFirst()){
                    do {
                        saveRuangToServer(unsyncedRuang.getInt(unsyncedRuang.getColumnIndex("id")),
                                unsyncedRuang.getInt(unsyncedRuang.getColumnIndex("idcloud")),
                                unsyncedRuang.getString(unsyncedRuang.getColumnIndex("nama")),
                                unsyncedRuang.getInt(unsyncedRuang.getColumnIndex("trash")));
                    } while (unsyncedRuang.moveToNext());
                }
            } catch (Exception e){
            } finally {
                if(unsyncedRuang!=null) unsyncedRuang.close();
            }

            // Tables need their room's cloud id; a missing room row or a room without one skips
            // the table for this pass.
            Cursor unsyncedMeja = db.getUnsyncedMeja();
            try {
                if (unsyncedMeja.moveToFirst()){
                    do {
                        int idruang = unsyncedMeja.getInt(unsyncedMeja.getColumnIndex("ruang"));
                        int cruang = 0;
                        // The room cursor is closed after the branch for every table row, found or
                        // not.
                        Cursor rowruang = db.getSatuRuang(idruang);
                        if(rowruang.moveToFirst()){
                            cruang = rowruang.getInt(rowruang.getColumnIndex("idcloud"));
                            if(cruang > 0){

                                saveMejaToServer(unsyncedMeja.getInt(unsyncedMeja.getColumnIndex("id")),
                                        unsyncedMeja.getInt(unsyncedMeja.getColumnIndex("idcloud")),
                                        cruang,
                                        unsyncedMeja.getString(unsyncedMeja.getColumnIndex("nama")),
                                        unsyncedMeja.getInt(unsyncedMeja.getColumnIndex("model")),
                                        unsyncedMeja.getInt(unsyncedMeja.getColumnIndex("x")),
                                        unsyncedMeja.getInt(unsyncedMeja.getColumnIndex("y")),
                                        unsyncedMeja.getInt(unsyncedMeja.getColumnIndex("trash")));

                            }
                        }
                        rowruang.close();
                    } while (unsyncedMeja.moveToNext());
                }
            } catch (Exception e){
            } finally {
                if(unsyncedMeja!=null) unsyncedMeja.close();
            }

            // Discounts need their product's cloud id; the product cursor is closed for every row.
            Cursor unsyncedDiskon = db.getUnsyncedDiskon();
            try {
                if (unsyncedDiskon.moveToFirst()){
                    do {
                        int idproduk = unsyncedDiskon.getInt(unsyncedDiskon.getColumnIndex("idproduk"));
                        Cursor rowproduk = db.getName(idproduk);
                        int cproduk = 0;
                        if(rowproduk.moveToFirst()){
                            cproduk = rowproduk.getInt(rowproduk.getColumnIndex("idcloud"));
                            if(cproduk > 0){
                                saveDiskonToServer(unsyncedDiskon.getInt(unsyncedDiskon.getColumnIndex("id")),
                                        unsyncedDiskon.getInt(unsyncedDiskon.getColumnIndex("idcloud")),
                                        cproduk,
                                        unsyncedDiskon.getInt(unsyncedDiskon.getColumnIndex("discount")),
                                        unsyncedDiskon.getInt(unsyncedDiskon.getColumnIndex("nomdiscount")),
                                        unsyncedDiskon.getInt(unsyncedDiskon.getColumnIndex("getfree")),
                                        unsyncedDiskon.getInt(unsyncedDiskon.getColumnIndex("jumlah")),
                                        unsyncedDiskon.getString(unsyncedDiskon.getColumnIndex("tanggaldari")),
                                        unsyncedDiskon.getString(unsyncedDiskon.getColumnIndex("waktudari")),
                                        unsyncedDiskon.getString(unsyncedDiskon.getColumnIndex("tanggalsampai")),
                                        unsyncedDiskon.getString(unsyncedDiskon.getColumnIndex("waktusampai")),
                                        unsyncedDiskon.getInt(unsyncedDiskon.getColumnIndex("trash")));
                            }
                        }
                        rowproduk.close();
                    } while (unsyncedDiskon.moveToNext());
                }
            } catch (Exception e){
            } finally {
                if(unsyncedDiskon!=null) unsyncedDiskon.close();
            }

            // Free-item rules need both the product's cloud id and the parent discount's cloud id.
            Cursor unsyncedDiskonFree = db.getUnsyncedDiskonFree();
            try {
                if (unsyncedDiskonFree.moveToFirst()){
                    do {
                        int idproduk = unsyncedDiskonFree.getInt(unsyncedDiskonFree.getColumnIndex("idproduk"));
                        int iddiskon = unsyncedDiskonFree.getInt(unsyncedDiskonFree.getColumnIndex("iddiscount"));
                        Cursor rowproduk = db.getName(idproduk);
                        // a failure on one row skips only that row
                        try {
                            int cproduk = 0;
                            if(rowproduk.moveToFirst()){
                                cproduk = rowproduk.getInt(rowproduk.getColumnIndex("idcloud"));
                                if(cproduk > 0){
                                    Cursor rowdiskon = db.getSatuDiskon(iddiskon);
                                    try {
                                        int cdiskon = 0;
                                        if(rowdiskon.moveToFirst()){
                                            cdiskon = rowdiskon.getInt(rowdiskon.getColumnIndex("idcloud"));
                                            if(cdiskon > 0) {
                                                saveDiskonFreeToServer(unsyncedDiskonFree.getInt(unsyncedDiskonFree.getColumnIndex("id")),
                                                        unsyncedDiskonFree.getInt(unsyncedDiskonFree.getColumnIndex("idcloud")),
                                                        cdiskon,
                                                        cproduk,
                                                        unsyncedDiskonFree.getInt(unsyncedDiskonFree.getColumnIndex("jumlah")),
                                                        unsyncedDiskonFree.getInt(unsyncedDiskonFree.getColumnIndex("trash")));
                                            }
                                        }
                                    } catch (Exception e) {
                                    } finally {
                                        if(rowdiskon!=null) rowdiskon.close();
                                    }
                                }
                            }
                        } catch (Exception e) {
                        } finally {
                            if(rowproduk!=null) rowproduk.close();
                        }
                    } while (unsyncedDiskonFree.moveToNext());
                }
            } catch (Exception e){
            } finally {
                if(unsyncedDiskonFree!=null) unsyncedDiskonFree.close();
            }
            // Only the named settings are uploaded; any other unsynced setting row is ignored and
            // keeps its status.
            Cursor unsyncedSetting = db.getUnsyncedSetting();
            try {
                if (unsyncedSetting.moveToFirst()){
                    do {
                        String settingnyaga = unsyncedSetting.getString(unsyncedSetting.getColumnIndex("setting"));
                        // matches treats each name as a pattern, but none of these names contains
                        // a pattern character, so each test is an exact whole-string comparison. A
                        // null setting name throws into the empty catch and ends this loop.
                        if(
                                settingnyaga.matches("NamaToko") ||
                                        settingnyaga.matches("NoToko") ||
                                        settingnyaga.matches("Alamat") ||
                                        settingnyaga.matches("Pajak") ||
                                        settingnyaga.matches("Footer") ||
                                        settingnyaga.matches("GoPayPayment") ||
                                        settingnyaga.matches("OvoPayment") ||
                                        settingnyaga.matches("MidtransPublicKey") ||
                                        settingnyaga.matches("MidtransServerKey") ||
                                        settingnyaga.matches("XenditPublicKey") ||
                                        settingnyaga.matches("XenditServerKey") ||
                                        settingnyaga.matches("MultiDevice") ||
                                        settingnyaga.matches("OnlineNota") ||
                                        settingnyaga.matches("MultiDevice") ||
                                        settingnyaga.matches("PrintDapur") ||
                                        settingnyaga.matches("ProsessStockKosong") ||
                                        settingnyaga.matches("MejaPelanggan") ||
                                        settingnyaga.matches("PrinterSize") ||
                                        settingnyaga.matches("HarusLoginShift") ||
                                        settingnyaga.matches("InstagramNota") ||
                                        settingnyaga.matches("FacebookNota") ||
                                        settingnyaga.matches("TwitterNota") ||
                                        settingnyaga.matches("WebsiteNota") ||
                                        settingnyaga.matches("LaciUang") ||
                                        settingnyaga.matches("Sync")
                        ){
                            saveSettingToServer(settingnyaga, unsyncedSetting.getString(unsyncedSetting.getColumnIndex("value")));

                        }
                    } while (unsyncedSetting.moveToNext());
                }
            } catch (Exception e){
            } finally {
                if(unsyncedSetting!=null) unsyncedSetting.close();
            }

            // Logo rows come from the image table under the key logo; each row's blob and trash
            // flag are sent together.
            Cursor unsyncedLogo = db.getUnsyncedImage("logo");
            try {
                if (unsyncedLogo != null) {
                    if (unsyncedLogo.moveToFirst()) {
                        do {
                            byte[] imagebytes = unsyncedLogo.getBlob(unsyncedLogo.getColumnIndex("image"));
                            saveLogo(imagebytes, unsyncedLogo.getInt(unsyncedLogo.getColumnIndex("trash")));
                        } while (unsyncedLogo.moveToNext());
                    }
                }
            }catch (Exception e){
            }finally{
                if(unsyncedLogo!=null) unsyncedLogo.close();
            }
        }
    }
    /**
     * Uploads one product. The request is built here, but getParams runs later inside Volley, so
     * all inputs are final and captured by the anonymous classes.
     */
    private void saveName(
            final int cid,
            final int kid,
            final int id,
            final String idtoko,
            final String name,
            final int harga,
            final int hppnya,
            final String kode,
            final int stock,
            final String discount,
            final String lastupdate,
            final int trash,
            final int updateimage,
            final byte[] imagebytes) {
        // An empty string means no image; the listener uses that to decide whether to clear the
        // image-pending flag.
        String tempimage = "";
        // The picture is encoded only when the row asks for an image update, is not in the trash
        // and has non-empty bytes. Example: updateimage 1 with trash 1 sends an empty image and
        // leaves the flag untouched.
        if (updateimage == 1 && trash != 1 && imagebytes != null && imagebytes.length != 0) {
            try {
                Bitmap bitmapimage = BitmapFactory.decodeStream(new ByteArrayInputStream(imagebytes));
                // decodeStream returns null for bytes that are not a decodable picture; the image
                // then stays empty.
                if(bitmapimage != null){
                    tempimage = getStringImage(bitmapimage);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        final String image = tempimage;
        // POST with form fields from getParams; the reply body arrives as a String to the listener
        // below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SYNC_NAME,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A reply without an error member, or one that is not JSON, throws
                            // JSONException and leaves the product row unchanged.
                            if (!obj.getBoolean("error")){
                                String cIdString = obj.getString("cid");
                                // The cloud id is stored only when the server returned a non-empty
                                // cid. Unlike the customer and category uploads, this is done even
                                // when the row already had one, so the server's value always wins.
                                if(!cIdString.matches("")){
                                    int cId = Integer.parseInt(cIdString);
                                    db.updateNameCid(id,cId);
                                }
                                // Status 1 marks the product as uploaded even when no cid came
                                // back.
                                db.updateNameStatus(id, 1);
                                // The image-pending flag is cleared only when this request
                                // actually carried an image, so a product whose picture failed to
                                // decode keeps it.
                                if(!image.matches("")){
                                    db.updateImageNameStatus(id,0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network and HTTP failures are ignored; the row keeps its status and cloud
                    // id.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("nama", name);
                // The store id comes from the product row, not from TokoID, and no uid is sent for
                // products.
                params.put("idtoko", idtoko);
                params.put("cid", String.valueOf(cid));
                params.put("harga", String.valueOf(harga));
                params.put("hpp", String.valueOf(hppnya));
                params.put("kode", kode);
                // discount is already a String; String.valueOf turns a null into the text null
                // instead of leaving the value null.
                params.put("discount", String.valueOf(discount));
                params.put("stock", String.valueOf(stock));
                // Cloud id of the category, 0 when the product has none or its category has no
                // cloud id yet.
                params.put("kategoriid", String.valueOf(kid));
                params.put("lastupdate", lastupdate);
                params.put("trash", String.valueOf(trash));
                // Base64 PNG text from getStringImage, or an empty string when no picture is sent.
                params.put("image", image);
                return params;
            }
        };

        // Zero initial timeout, a negative retry count and no backoff: the request is not retried
        // by Volley after a failure.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        // Only queues the request; the method returns before the server answers.
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads one material with the same image rules as saveName; the stock is a double and is
     * sent in Java's decimal text form, so a stock of 2.5 becomes the string 2.5.
     */
    private void saveBahan(
            final int cid,
            final int idkategori,
            final int idbahan,
            final String nama_bahan,
            final String kode_bahan,
            final double stock_bahan,
            final String satuan,
            final int trashbahan,
            final int updateimage,
            final byte[] imagebytes) {
        String tempimage = "";
        // Same condition as for products: image update wanted, not in the trash, and non-empty
        // bytes.
        if (updateimage == 1 && trashbahan != 1 && imagebytes != null && imagebytes.length != 0) {
            try {
                Bitmap bitmapimage = BitmapFactory.decodeStream(new ByteArrayInputStream(imagebytes));
                if(bitmapimage != null){
                    tempimage = getStringImage(bitmapimage);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        final String image = tempimage;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SYNC_BAHAN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")){
                                String cIdString = obj.getString("cid");
                                // As with products, any non-empty cid returned overwrites the
                                // stored cloud id.
                                if(!cIdString.matches("")){
                                    int cId = Integer.parseInt(cIdString);
                                    db.updateBahanCid(idbahan,cId);
                                }
                                // Marked uploaded; setting status 1 here is what lets the category
                                // and recipe checks in gosync tell uploaded materials apart.
                                db.updateBahanStatus(idbahan, 1);
                                if(!image.matches("")){
                                    // Clears the material's image-pending flag only when a picture
                                    // was actually sent.
                                    db.updateImageBahanStatus(idbahan,0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                // Materials, unlike products, are sent with the current UID and TokoID fields.
                params.put("uid", UID);
                params.put("nama", nama_bahan);
                params.put("idtoko", TokoID);
                params.put("cid", String.valueOf(cid));
                params.put("kode", kode_bahan);
                params.put("stock", String.valueOf(stock_bahan));
                params.put("satuan", satuan);
                // Material category cloud id, 0 when none is known.
                params.put("kategoriid", String.valueOf(idkategori));
                params.put("trash", String.valueOf(trashbahan));
                params.put("image", image);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads one customer. The server's reply names the cloud id pid, and the local id is also
     * sent under pid.
     */
    private void savePelangganToServer(
            final int cid,
            final int pid,
            final String nama_pelanggan,
            final String alamat,
            final String nohp,
            final int trashpelanggan,
            final String lastupdate) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SYNC_PELANGGAN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")){
                                String pIdString = obj.getString("pid");
                                // The returned id is stored only when the row had no cloud id yet
                                // (cid below 1), so an existing link is never replaced by the
                                // reply.
                                if(cid < 1 && !pIdString.matches("")){
                                    int cId = Integer.parseInt(pIdString);
                                    db.updatePelangganCid(pid,cId);
                                }
                                // Marked uploaded whether the row was new or an update.
                                db.updatePelangganStatus(pid, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                // A cid of 0 presumably asks the server to create the customer and a positive one
                // to update it; the code only shows that the value is sent as is.
                params.put("cid", String.valueOf(cid));
                params.put("uid", UID);
                params.put("idtoko", TokoID);
                params.put("pid", String.valueOf(pid));
                params.put("nama", nama_pelanggan);
                params.put("alamat", alamat);
                params.put("nohp", nohp);
                params.put("trash", String.valueOf(trashpelanggan));
                params.put("lastupdate", lastupdate);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads one product category; the cloud id comes back as kid.
     */
    private void saveKategoriToServer(
            final int id,
            final int cid,
            final String kategori,
            final String keterangan,
            final int trash,
            final String lastupdate
            ) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SYNC_KATEGORI,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")){
                                String kidString = obj.getString("kid");
                                // As for customers, the cloud id is written only when the category
                                // did not have one.
                                if(cid < 1 && !kidString.matches("")){
                                    int cId = Integer.parseInt(kidString);
                                    db.updateKategoriCid(id,cId);
                                }
                                // Status 1 is what the product loop in gosync checks together with
                                // idcloud when it decides to reset a category.
                                db.updateKategoriStatus(id, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("cid", String.valueOf(cid));
                params.put("uid", UID);
                params.put("idtoko", TokoID);
                params.put("id", String.valueOf(id));
                params.put("kategori", kategori);
                params.put("keterangan", keterangan);
                params.put("trash", String.valueOf(trash));
                // The category's own lastupdate text is passed through unchanged.
                params.put("lastupdate", lastupdate);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads one material category. It mirrors saveKategoriToServer but posts to the material
     * category endpoint and has no lastupdate argument.
     */
    private void saveKategoriBahanToServer(
            final int id,
            final int cid,
            final String kategori,
            final String keterangan,
            final int trash
    ) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SYNC_KATEGORIBAHAN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")){
                                String kidString = obj.getString("kid");
                                // Cloud id written only for a category that had none.
                                if(cid < 1 && !kidString.matches("")){
                                    int cId = Integer.parseInt(kidString);
                                    db.updateKategoriBahanCid(id,cId);
                                }
                                db.updateKategoriBahanStatus(id, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("cid", String.valueOf(cid));
                params.put("uid", UID);
                params.put("idtoko", TokoID);
                params.put("id", String.valueOf(id));
                params.put("kategori", kategori);
                params.put("keterangan", keterangan);
                params.put("trash", String.valueOf(trash));
                // The server always receives an empty lastupdate for material categories.
                params.put("lastupdate", "");
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads one recipe line; idproduk and idbahan here are already cloud ids, resolved in
     * gosync.
     */
    private void saveResepToServer(
            final int id,
            final int cid,
            final int idproduk,
            final int idbahan,
            final double jumlah,
            final int trash
    ) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SYNC_RESEP,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")){
                                // The recipe's cloud id is returned under rid.
                                String kidString = obj.getString("rid");
                                // Stored only when the line had no cloud id yet.
                                if(cid < 1 && !kidString.matches("")){
                                    int cId = Integer.parseInt(kidString);
                                    db.updateResepCid(id,cId);
                                }
                                db.updateResepStatus(id, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("cid", String.valueOf(cid));
                params.put("uid", UID);
                params.put("idtoko", TokoID);
                params.put("id", String.valueOf(id));
                params.put("idproduk", String.valueOf(idproduk));
                params.put("idbahan", String.valueOf(idbahan));
                // A double amount, sent as Java decimal text.
                params.put("jumlah", String.valueOf(jumlah));
                params.put("trash", String.valueOf(trash));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads one customer price; idpelanggan and idproduk are cloud ids resolved in gosync.
     */
    private void saveHargaPelangganToServer(
            final int id,
            final int cid,
            final int idpelanggan,
            final int idproduk,
            final int harga,
            final String lastupdate,
            final int trash) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SYNC_HARGA_PELANGGAN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")){
                                String hIdString = obj.getString("hid");
                                // Returned hid is stored only when the price had no cloud id.
                                if(cid < 1 && !hIdString.matches("")){
                                    int cId = Integer.parseInt(hIdString);
                                    db.updateHargaPelangganCid(id, cId);
                                }
                                db.updateHargaPelangganStatus(id,1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("cid", String.valueOf(cid));
                params.put("uid", UID);
                params.put("idtoko", TokoID);
                // The local price id travels under hid, the same name the reply uses for the cloud
                // id.
                params.put("hid", String.valueOf(id));
                params.put("idproduk", String.valueOf(idproduk));
                params.put("idpelanggan", String.valueOf(idpelanggan));
                params.put("harga", String.valueOf(harga));
                params.put("lastupdate", lastupdate);
                params.put("trash", String.valueOf(trash));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads one cashier account with its permission flags, all passed through as the strings
     * read from the cursor.
     */
    private void saveKasirToServer(
            final int kid,
            final int cid,
            final String nama_kasir,
            final String login,
            final String password,
            final String arefund,
            final String aproduk,
            final String abahan,
            final String ameja,
            final String apromo,
            final String ainventory,
            final String akasir,
            final String apelanggan,
            final String apengaturan,
            final String alapt,
            final String alappen,
            final String alapp,
            final String alaps,
            final String alaprl,
            final String abantuan,
            final String atentang,
            final String alogout,
            final int trashkasir,
            final String lastupdate
    ) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SYNC_KASIR,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")){
                                String kIdString = obj.getString("kid");
                                // Any non-empty kid returned replaces the stored cloud id, whether
                                // or not one existed.
                                if(!kIdString.matches("")){
                                    int cId = Integer.parseInt(kIdString);
                                    db.updateKasirCid(kid,cId);
                                }
                                // Status 1 is what the shift loop in gosync checks together with
                                // idcloud before sending a shift.
                                db.updateKasirStatus(kid, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("uid", UID);
                params.put("cid", String.valueOf(cid));
                // Local cashier id, sent alongside the cloud id in cid.
                params.put("kid", String.valueOf(kid));
                params.put("idtoko", TokoID);
                params.put("nama", nama_kasir);
                params.put("login", login);
                // The password is posted as read from the cashier row.
                params.put("password", password);
                params.put("arefund", arefund);
                params.put("aproduk", aproduk);
                params.put("abahan", abahan);
                params.put("ameja", ameja);
                params.put("apromo", apromo);
                params.put("ainventory", ainventory);
                params.put("akasir", akasir);
                params.put("apelanggan", apelanggan);
                params.put("apengaturan", apengaturan);
                params.put("alapt", alapt);
                params.put("alappen", alappen);
                params.put("alapp", alapp);
                params.put("alaps", alaps);
                params.put("alaprl", alaprl);
                params.put("abantuan", abantuan);
                params.put("atentang", atentang);
                params.put("alogout", alogout);
                params.put("trash", String.valueOf(trashkasir));
                params.put("lastupdate", lastupdate);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads one transaction header; the shift, customer and table arguments are cloud ids, 0
     * when the reference is absent.
     */
    private void saveTransaksiToServer(
            final int cid,
            final int id,
            final int cshift,
            final String notrx,
            final String tanggal,
            final String waktu,
            final int cpelanggan,
            final String pelanggan,
            final int totalbelanja,
            final int discount,
            final int pajak,
            final int pendapatan,
            final int refund,
            final String cara_bayar,
            final int nominalbayar,
            final int meja,
            final int trash
    ) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SYNC_TRANSAKSI,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")){
                                // The transaction's cloud id comes back under kid and is written
                                // whenever it is non-empty.
                                String kidString = obj.getString("kid");
                                if(!kidString.matches("")){
                                    int cId = Integer.parseInt(kidString);
                                    db.updateTransaksiCid(id,cId);
                                }
                                // Status 1 is set even without a returned id; the item loops in
                                // gosync then depend on idcloud having been written.
                                db.updateTransaksiStatus(id, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("cid", String.valueOf(cid));
                params.put("uid", UID);
                // Local transaction id, sent as tid.
                params.put("tid", String.valueOf(id));
                params.put("idshift", String.valueOf(cshift));
                params.put("idtoko", TokoID);
                params.put("nomanual", notrx);
                params.put("tanggal", tanggal);
                params.put("waktu", waktu);
                params.put("idpelanggan", String.valueOf(cpelanggan));
                params.put("pelanggan", pelanggan);
                params.put("subtotal", String.valueOf(totalbelanja));
                // The discount is posted under diskon, not discount.
                params.put("diskon", String.valueOf(discount));
                params.put("pajak", String.valueOf(pajak));
                params.put("total", String.valueOf(pendapatan));
                params.put("refund", String.valueOf(refund));
                params.put("tipebayar", cara_bayar);
                params.put("bayar", String.valueOf(nominalbayar));
                // Cloud id of the table, or 0.
                params.put("meja", String.valueOf(meja));
                params.put("trash", String.valueOf(trash));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads one transaction item; cidtrx and cproduk are cloud ids resolved in gosync.
     */
    private void saveItemTransaksiToServer(
            final int id,
            final int cid,
            final int cidtrx,
            final int cproduk,
            final String catatan,
            final int jumlah,
            final int harga,
            final int hpp,
            final int denganhpp,
            final int diskon,
            final int nomdiskon,
            final int refund,
            final int trash
    ) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SYNC_ITEMTRANSAKSI,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // On success the cloud id from kid is stored and the item is marked
                            // uploaded.
                            if (!obj.getBoolean("error")){
                                String kidString = obj.getString("kid");
                                if(!kidString.matches("")){
                                    int cId = Integer.parseInt(kidString);
                                    db.updateitemTransaksiCid(id,cId);
                                }
                                db.updateitemTransaksiStatus(id, 1);
                            } else {
                                // An error reply whose message is exist is handled like success:
                                // the returned kid is stored and the item marked uploaded. This
                                // covers an item that was queued through both item routes in
                                // gosync or already sent before. Any other error message leaves
                                // the row unchanged.
                                if(obj.getString("message").matches("exist")){
                                    String kidString = obj.getString("kid");
                                    if(!kidString.matches("")){
                                        int cId = Integer.parseInt(kidString);
                                        db.updateitemTransaksiCid(id,cId);
                                    }
                                    db.updateitemTransaksiStatus(id, 1);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("uid", UID);
                // Local item id, sent as tid like the transaction's local id.
                params.put("tid", String.valueOf(id));
                params.put("cid", String.valueOf(cid));
                params.put("ctrx", String.valueOf(cidtrx));
                params.put("idtoko", TokoID);
                params.put("idproduk", String.valueOf(cproduk));
                params.put("catatan", catatan);
                params.put("jumlah", String.valueOf(jumlah));
                params.put("harga", String.valueOf(harga));
                params.put("hpp", String.valueOf(hpp));
                params.put("denganhpp", String.valueOf(denganhpp));
                params.put("diskon", String.valueOf(diskon));
                params.put("nomdiskon", String.valueOf(nomdiskon));
                // The refund count is posted as nrefund.
                params.put("nrefund", String.valueOf(refund));
                params.put("trash", String.valueOf(trash));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads one shift; cidkasir is the cashier's cloud id, which may be 0 when the cashier row
     * had none.
     */
    private void saveShiftToServer(
            final int id,
            final int cid,
            final String tanggal,
            final String waktu,
            final int cidkasir,
            final int modal,
            final int tunai,
            final int nontunai,
            final int cashmasuk,
            final int cashkeluar,
            final int total,
            final String lastupdate,
            final int trash
    ) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SYNC_SHIFT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")){
                                String sIdString = obj.getString("sid");
                                // The shift's cloud id comes back as sid and is stored whenever
                                // non-empty.
                                if(!sIdString.matches("")){
                                    int cId = Integer.parseInt(sIdString);
                                    db.updateShiftCid(id,cId);
                                }
                                // Status 1 here is what the transaction loop in gosync tests with
                                // idcloud before deciding to reset a shift.
                                db.updateShiftStatus(id, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("cid", String.valueOf(cid));
                params.put("uid", UID);
                params.put("id", String.valueOf(id));
                params.put("idtoko", TokoID);
                params.put("tanggal", tanggal);
                params.put("waktu", waktu);
                // The cashier's cloud id is posted under idkasir.
                params.put("idkasir", String.valueOf(cidkasir));
                params.put("modal", String.valueOf(modal));
                params.put("tunai", String.valueOf(tunai));
                params.put("nontunai", String.valueOf(nontunai));
                params.put("cashmasuk", String.valueOf(cashmasuk));
                params.put("cashkeluar", String.valueOf(cashkeluar));
                params.put("total", String.valueOf(total));
                params.put("lastupdate", lastupdate);
                params.put("trash", String.valueOf(trash));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads one cash movement of a shift; cidshift is always a positive cloud id, since gosync
     * calls this only then.
     */
    private void saveTrxShiftToServer(
            final int id,
            final int cid,
            final String tanggal,
            final String waktu,
            final int cidshift,
            final int jenis,
            final int jumlah,
            final String keterangan,
            final String lastupdate,
            final int trash
    ) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SYNC_TRXSHIFT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")){
                                String tsIdString = obj.getString("tsid");
                                // Cloud id returned as tsid and stored whenever non-empty.
                                if(!tsIdString.matches("")){
                                    int cId = Integer.parseInt(tsIdString);
                                    db.updateTrxShiftCid(id,cId);
                                }
                                db.updateTrxShiftStatus(id, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("cid", String.valueOf(cid));
                params.put("uid", UID);
                params.put("id", String.valueOf(id));
                params.put("idtoko", TokoID);
                params.put("tanggal", tanggal);
                params.put("waktu", waktu);
                params.put("idshift", String.valueOf(cidshift));
                // jenis is the row's jenistrx value, passed through as an integer.
                params.put("jenistrx", String.valueOf(jenis));
                params.put("jumlah", String.valueOf(jumlah));
                params.put("keterangan", keterangan);
                params.put("lastupdate", lastupdate);
                params.put("trash", String.valueOf(trash));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads one refund; cidtrx is the transaction's cloud id, positive by the check in gosync.
     */
    private void saveRefundToServer(
            final int id,
            final int cid,
            final String tanggal,
            final String waktu,
            final int cidtrx,
            final int nominal,
            final String alasan,
            final int trash
    ) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SYNC_REFUND,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")){
                                String rIdString = obj.getString("rid");
                                // Cloud id returned as rid and stored whenever non-empty.
                                if(!rIdString.matches("")){
                                    int cId = Integer.parseInt(rIdString);
                                    db.updateRefundCid(id,cId);
                                }
                                db.updateRefundStatus(id, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("cid", String.valueOf(cid));
                params.put("uid", UID);
                params.put("id", String.valueOf(id));
                params.put("idtoko", TokoID);
                params.put("tanggal", tanggal);
                params.put("waktu", waktu);
                // The transaction's cloud id is posted under idtrx.
                params.put("idtrx", String.valueOf(cidtrx));
                params.put("nominal", String.valueOf(nominal));
                params.put("alasan", alasan);
                params.put("trash", String.valueOf(trash));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads one stock log row; the product, material, transaction and item arguments are cloud
     * ids, each 0 when unused or not yet known.
     */
    private void saveInventoryLogToServer(
            final int id,
            final int cid,
            final String tanggal,
            final String waktu,
            final int idproduk,
            final int idbahan,
            final int idtrx,
            final int iditemtrx,
            final int jumlah,
            final double jumlahbahan,
            final String keterangan,
            final int sebelum,
            final double sebelumbahan,
            final int sesudah,
            final double sesudahbahan
    ) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SYNC_INVENTORY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")){
                                String iIdString = obj.getString("iid");
                                // Cloud id returned as iid and stored whenever non-empty.
                                if(!iIdString.matches("")){
                                    int cId = Integer.parseInt(iIdString);
                                    db.updateInventoryLogCid(id,cId);
                                }
                                db.updateInventoryLogStatus(id, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("cid", String.valueOf(cid));
                params.put("uid", UID);
                params.put("id", String.valueOf(id));
                params.put("idtoko", TokoID);
                params.put("tanggal", tanggal);
                params.put("waktu", waktu);
                params.put("idproduk", String.valueOf(idproduk));
                params.put("idbahan", String.valueOf(idbahan));
                params.put("idtrx", String.valueOf(idtrx));
                params.put("iditemtrx", String.valueOf(iditemtrx));
                // Integer product quantities and decimal material quantities travel side by side;
                // a log about a material typically carries its figures in the bahan fields.
                params.put("jumlah", String.valueOf(jumlah));
                params.put("jumlahbahan", String.valueOf(jumlahbahan));
                params.put("keterangan", keterangan);
                params.put("sebelum", String.valueOf(sebelum));
                params.put("sebelumbahan", String.valueOf(sebelumbahan));
                params.put("sesudah", String.valueOf(sesudah));
                params.put("sesudahbahan", String.valueOf(sesudahbahan));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads one room; this and saveMejaToServer both read the reply's cloud id from rid.
     */
    private void saveRuangToServer(
            final int id,
            final int cid,
            final String nama,
            final int trash
    ){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SYNC_RUANG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")){
                                String rIdString = obj.getString("rid");
                                // Stored whenever non-empty; tables of this room are sent only
                                // after this id is in the database.
                                if(!rIdString.matches("")){
                                    int cId = Integer.parseInt(rIdString);
                                    db.updateRuangCid(id,cId);
                                }
                                db.updateRuangStatus(id, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("cid", String.valueOf(cid));
                params.put("uid", UID);
                params.put("id", String.valueOf(id));
                params.put("idtoko", TokoID);
                params.put("nama", nama);
                params.put("trash", String.valueOf(trash));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads one table; cruang is the room's cloud id, positive by the check in gosync.
     */
    private void saveMejaToServer(
            final int id,
            final int cid,
            final int cruang,
            final String nama,
            final int model,
            final int x,
            final int y,
            final int trash
    ){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SYNC_MEJA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")){
                                // Same rid key as rooms, but stored through the table update
                                // methods.
                                String rIdString = obj.getString("rid");
                                if(!rIdString.matches("")){
                                    int cId = Integer.parseInt(rIdString);
                                    db.updateMejaCid(id,cId);
                                }
                                db.updateMejaStatus(id, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("cid", String.valueOf(cid));
                params.put("uid", UID);
                params.put("id", String.valueOf(id));
                params.put("idtoko", TokoID);
                params.put("ruang", String.valueOf(cruang));
                params.put("nama", nama);
                params.put("model", String.valueOf(model));
                // Table position values x and y and the model number are passed through unchanged.
                params.put("x", String.valueOf(x));
                params.put("y", String.valueOf(y));
                params.put("trash", String.valueOf(trash));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads one discount rule; cproduk is the product's cloud id.
     */
    private void saveDiskonToServer(
            final int id,
            final int cid,
            final int cproduk,
            final int diskon,
            final int nomdiskon,
            final int getfree,
            final int jumlah,
            final String tanggaldari,
            final String waktudari,
            final String tanggalsampai,
            final String waktusampai,
            final int trash
    ){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SYNC_DISKON,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")){
                                // Cloud id returned as did and stored whenever non-empty.
                                String rIdString = obj.getString("did");
                                if(!rIdString.matches("")){
                                    int cId = Integer.parseInt(rIdString);
                                    db.updateDiskonCid(id,cId);
                                }
                                db.updateDiskonStatus(id, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("cid", String.valueOf(cid));
                params.put("uid", UID);
                params.put("id", String.valueOf(id));
                params.put("idtoko", TokoID);
                params.put("idproduk", String.valueOf(cproduk));
                // The row's discount column is posted as perdiskon and nomdiscount as nomdiskon.
                params.put("perdiskon", String.valueOf(diskon));
                params.put("nomdiskon", String.valueOf(nomdiskon));
                params.put("getfree", String.valueOf(getfree));
                params.put("jumlah", String.valueOf(jumlah));
                // The validity window is sent as four separate date and time strings exactly as
                // stored.
                params.put("tanggaldari", tanggaldari);
                params.put("waktudari", waktudari);
                params.put("tanggalsampai", tanggalsampai);
                params.put("waktusampai", waktusampai);
                params.put("trash", String.valueOf(trash));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads one free-item rule; ciddiskon and cproduk are cloud ids, both positive by the checks
     * in gosync.
     */
    private void saveDiskonFreeToServer(
            final int id,
            final int cid,
            final int ciddiskon,
            final int cproduk,
            final int jumlah,
            final int trash
    ){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SYNC_DISKONFREE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")){
                                // Shares the did key with discounts but writes to the free-item
                                // table.
                                String rIdString = obj.getString("did");
                                if(!rIdString.matches("")){
                                    int cId = Integer.parseInt(rIdString);
                                    db.updateDiskonFreeCid(id,cId);
                                }
                                db.updateDiskonFreeStatus(id, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("cid", String.valueOf(cid));
                params.put("uid", UID);
                params.put("id", String.valueOf(id));
                params.put("idtoko", TokoID);
                params.put("idproduk", String.valueOf(cproduk));
                params.put("iddiskon", String.valueOf(ciddiskon));
                params.put("jumlah", String.valueOf(jumlah));
                params.put("trash", String.valueOf(trash));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads one setting by name; only the whitelisted names from gosync reach it.
     */
    private void saveSettingToServer(
            final String setting,
            final String value
    ){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SYNC_SETTING,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // No cloud id is involved: success only sets the setting's status to
                            // 1, looked up by its name.
                            if (!obj.getBoolean("error")){
                                db.updateSettingStatus(setting, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("uid", UID);
                params.put("idtoko", TokoID);
                params.put("setting", setting);
                params.put("value", value);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Uploads the store logo. Unlike product and material images, the picture is encoded whenever
     * the bytes are non-empty, regardless of trash.
     */
    private void saveLogo(
            final byte[] imagebytes,
            final int trash
    ) {
        String tempimage = "";
        // Null or empty bytes, or bytes that do not decode, send an empty image string along with
        // the trash flag.
        if (imagebytes != null && imagebytes.length != 0) {
            try {
                Bitmap bitmapimage = BitmapFactory.decodeStream(new ByteArrayInputStream(imagebytes));
                if(bitmapimage != null){
                    tempimage = getStringImage(bitmapimage);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        final String image = tempimage;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_SYNC_LOGO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("error")){
                                // Success marks the logo row as uploaded by its key; the reply
                                // carries no id.
                                db.updateLogoStatus("logo", 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("keyhash", EncUtil.keyhash);
                params.put("uid", UID);
                params.put("idtoko", TokoID);
                params.put("image", image);
                params.put("trash", String.valueOf(trash));
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, -1, 0.0F));
        VolleySingleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    /**
     * Scales to a square of maxSize by maxSize whatever the source shape, with filtering on; for
     * example an 800 by 600 picture with maxSize 400 comes out 400 by 400.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        Bitmap resizedImage = Bitmap.createScaledBitmap(image, maxSize, maxSize, true);
        return resizedImage;

    }

    /**
     * Turns a bitmap into the text sent as the image field: a 400 by 400 copy, PNG bytes, then
     * Base64. PNG is lossless, so the quality value 100 has no effect on the output.
     */
    public String getStringImage(Bitmap bmp){

        Bitmap bmpresized = getResizedBitmap(bmp, 400);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmpresized.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] imageBytes = baos.toByteArray();

        // Base64.DEFAULT wraps the output into lines separated by newlines; the text is sent as
        // one form value.
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }
}
