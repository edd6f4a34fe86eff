package com.welrivio.welrivio;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Every method below opens the database through this static field rather than through this
	 * object, so it must be assigned before any call, or the call throws a NullPointerException.
	 */
	private static DatabaseHelper instance;

	/**
	 * Upserts a shift received with a cloud id. It looks the row up by idcloud, refreshes it
	 * unless its local status is 0, and inserts it otherwise. Any exception is swallowed and the
	 * result is always true.
	 */
	public boolean saveShiftCID(
			int idcloud, 
			int kasirid, 
			String modal, 
			int aktif, 
			String lastupdate, 
			String tanggal, 
			String waktu, 
			int tunai, 
			int nontunai, 
			int cashmasuk, 
			int cashkeluar, 
			int total, 
			int status, 
			int trash
			){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		Cursor c = getSatuShiftCID(idcloud);
		
		try {
			if (c != null && c.moveToFirst()) {
				if(c.getInt(c.getColumnIndex("status")) == 0){			//status 0: keep the local row unchanged
				}else{
					values.put("kasirid", kasirid);
					values.put("modal", modal);
					values.put("aktif", aktif);
					values.put("lastupdate", lastupdate);
					values.put("tanggal", tanggal);
					values.put("waktu", waktu);
					values.put("tunai", tunai);
					values.put("nontunai", nontunai);
					values.put("cashmasuk", cashmasuk);
					values.put("cashkeluar", cashkeluar);
					values.put("total", total);
					values.put("status", status);
					values.put("trash", trash);
	
					db.update("shift", values, "idcloud=" + idcloud , null);
				}
			}else{
				// A new row takes the cloud id as its local id too, so id and idcloud are equal
				// for shifts created here.
				values.put("id", idcloud);
				values.put("idcloud", idcloud);
				values.put("kasirid", kasirid);
				values.put("modal", modal);
				values.put("aktif", aktif);
				values.put("lastupdate", lastupdate);
				values.put("tanggal", tanggal);
				values.put("waktu", waktu);
				values.put("tunai", tunai);
				values.put("nontunai", nontunai);
				values.put("cashmasuk", cashmasuk);
				values.put("cashkeluar", cashkeluar);
				values.put("total", total);
				values.put("status", status);
				values.put("trash", trash);
	
				db.insert("shift", null, values);
			}
		} catch (Exception e) {
			
		} finally{
			if(c != null){
				c.close();
			}
		}
		return true;
	}
	
	/**
	 * Creates a customer with no idcloud. Returns the new row id, or -1 on failure.
	 */
	public long addPelanggan(
			String pelanggan, 
			String alamat, 
			String nohp, 
			String lastupdate, 
			int trash, 
			int status){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		values.put("pelanggan", pelanggan);
		values.put("alamat", alamat);
		values.put("nohp", nohp);
		values.put("trash", trash);
		values.put("lastupdate", lastupdate);
		values.put("status", status);

		long rowId = db.insert("pelanggan", null, values);
		
		return rowId;
	}
	
	/**
	 * Always creates the category with trash 0, whatever the caller intends.
	 */
	public long addKategori(
			String kategori, 
			String keterangan, 
			String lastupdate, 
			int status){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		values.put("kategori", kategori);
		values.put("keterangan", keterangan);
		values.put("lastupdate", lastupdate);
		values.put("status", status);
		values.put("trash", 0);

		long rowId = db.insert("kategori", null, values);
		
		return rowId;
	}

	public long addKategoriBahan(
			String kategori, 
			String keterangan, 
			int status){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		values.put("kategori", kategori);
		values.put("keterangan", keterangan);
		values.put("status", status);
		values.put("trash", 0);

		long rowId = db.insert("kategoribahan", null, values);
		
		return rowId;
	}
	
	/**
	 * Upserts a category by idcloud. Unlike shift and kategoribahan, it overwrites the local row
	 * whatever its status. A new row keeps idlokal as its id, not idcloud.
	 */
	public boolean saveKategori(
			int idlokal, 
			int idcloud, 
			String kategori, 
			String keterangan, 
			String lastupdate, 
			int status, 
			int trash
			){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		Cursor c = getSatuKategoriCID(idcloud);
		
		try {
			if (c.moveToFirst()) {
				values.put("kategori", kategori);
				values.put("keterangan", keterangan);
				values.put("lastupdate", lastupdate);
				values.put("status", status);
				values.put("trash", trash);

				db.update("kategori", values, "idcloud=" + idcloud , null);
			}else{
				values.put("id", idlokal);
				values.put("idcloud", idcloud);
				values.put("kategori", kategori);
				values.put("keterangan", keterangan);
				values.put("lastupdate", lastupdate);
				values.put("status", status);
				values.put("trash", trash);
				
				db.insert("kategori", null, values);
			}
		} catch (Exception e) {
			
		} finally{
			if(c != null){
				c.close();
			}
		}
		
		return true;
	}
	
	/**
	 * Upserts a material category by idcloud. A local row with status 0 is left as it is, so
	 * soft-deleted rows are not overwritten by incoming data.
	 */
	public boolean saveKategoriBahan(
			int idlokal, 
			int idcloud, 
			String kategori, 
			String keterangan, 
			int status, 
			int trash
			){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		Cursor c = getSatuKategoriBahanCID(idcloud);
		
		try {
			if (c.moveToFirst()) {
				if(c.getInt(c.getColumnIndex("status")) == 0){			//status 0: keep the local row unchanged
				}else{
					values.put("kategori", kategori);
					values.put("keterangan", keterangan);
					values.put("status", status);
					values.put("trash", trash);
	
					db.update("kategoribahan", values, "idcloud=" + idcloud , null);
				}
			}else{
				values.put("id", idlokal);
				values.put("idcloud", idcloud);
				values.put("kategori", kategori);
				values.put("keterangan", keterangan);
				values.put("status", status);
				values.put("trash", trash);
				
				db.insert("kategoribahan", null, values);
			}
		} catch (Exception e) {
			
		} finally{
			if(c != null){
				c.close();
			}
		}
		
		return true;
	}
	
	/**
	 * Upserts a customer by idcloud. As with shifts, a new row uses idcloud as its local id as
	 * well.
	 */
	public boolean savePelanggancid(
			int idlokal,
			int idcloud, 
			String pelanggan, 
			String alamat, 
			String nohp, 
			String lastupdate, 
			int trash, 
			int status){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		Cursor c = getsatuPelangganCloud(idcloud);
		if (c.moveToFirst()) {
				values.put("pelanggan", pelanggan);
				values.put("alamat", alamat);
				values.put("nohp", nohp);
				values.put("lastupdate", lastupdate);
				values.put("trash", trash);
				values.put("status", status);
				
				db.update("pelanggan", values, "idcloud=" + idcloud , null);
		}else{
			values.put("id", idcloud);
			values.put("idcloud", idcloud);
			values.put("pelanggan", pelanggan);
			values.put("alamat", alamat);
			values.put("nohp", nohp);
			values.put("lastupdate", lastupdate);
			values.put("trash", trash);
			values.put("status", status);
			db.insert("pelanggan", null, values);
		}
		return true;
	}
	
	/**
	 * Customer prices are keyed by the idpelanggan and idproduk pair, not by an id. The update
	 * applies to every row that has that pair.
	 */
	public boolean saveHargapelanggan(
			int idpelanggan,
			int idproduk,
			int harga,
			String lastupdate, 
			int status,
			int trash
			){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		Cursor c = checkHargaPelanggan(idproduk, idpelanggan);
		
		ContentValues values = new ContentValues();

		if(c.moveToFirst()){
			values.put("harga", harga);
			values.put("lastupdate", lastupdate);
			values.put("status", status);
			values.put("trash", trash);
			db.update("hargapelanggan", values, "idpelanggan = "+ idpelanggan +" AND idproduk = "+ idproduk, null);
		}else{
			values.put("idpelanggan", idpelanggan);
			values.put("idproduk", idproduk);
			values.put("harga", harga);
			values.put("lastupdate", lastupdate);
			values.put("status", status);
			values.put("trash", trash);
			db.insert("hargapelanggan", null, values);
		}
		return true;
	}
	
	/**
	 * A matched row keeps its existing id and idcloud. Only an inserted row takes hargapelangganid
	 * for both.
	 */
	public boolean saveHargapelangganCid(
			int hargapelangganid,
			int idpelanggan,
			int idproduk,
			int harga,
			String lastupdate, 
			int status,
			int trash
			){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		Cursor c = checkHargaPelanggan(idproduk, idpelanggan);
		
		ContentValues values = new ContentValues();

		if(c.moveToFirst()){
			values.put("idpelanggan", idpelanggan);
			values.put("idproduk", idproduk);
			values.put("harga", harga);
			values.put("lastupdate", lastupdate);
			values.put("status", status);
			values.put("trash", trash);
			db.update("hargapelanggan", values, "idpelanggan = "+ idpelanggan +" AND idproduk = "+ idproduk, null);
		}else{
			values.put("id", hargapelangganid);
			values.put("idcloud", hargapelangganid);
			values.put("idpelanggan", idpelanggan);
			values.put("idproduk", idproduk);
			values.put("harga", harga);
			values.put("lastupdate", lastupdate);
			values.put("status", status);
			values.put("trash", trash);
			db.insert("hargapelanggan", null, values);
		}
		return true;
	}
	
	/**
	 * Upserts a cashier by idcloud. The update path rewrites every permission column along with
	 * the login data. The insert path uses idlokal as the id.
	 */
	public boolean saveKasir(
			int idlokal, 
			int idcloud, 
			String nama, 
			String login, 
			String password, 
			String arefund, 
			String aproduk, 
			String abahan, 
			String ameja, 
			String apromo, 
			String ainventory, 
			String akasir, 
			String apelanggan, 
			String apengaturan, 
			String alapt, 
			String alappen, 
			String alapp, 
			String alaps, 
			String alaprl, 
			String abantuan, 
			String atentang, 
			String alogout, 
			String lastupdate, 
			int trash, 
			int status){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		Cursor c = getSatuKasirCid(idcloud);
		
		if(c.moveToFirst()){
			values.put("nama", nama);
			values.put("login", login);
			values.put("password", password);
			values.put("arefund", arefund);
			values.put("aproduk", aproduk);
			values.put("abahan", abahan);
			values.put("ameja", ameja);
			values.put("apromo", apromo);
			values.put("ainventory", ainventory);
			values.put("akasir", akasir);
			values.put("apelanggan", apelanggan);
			values.put("apengaturan", apengaturan);
			values.put("alapt", alapt);
			values.put("alappen", alappen);
			values.put("alapp", alapp);
			values.put("alaps", alaps);
			values.put("alaprl", alaprl);
			values.put("abantuan", abantuan);
			values.put("atentang", atentang);
			values.put("alogout", alogout);
			values.put("lastupdate", lastupdate);
			values.put("trash", trash);
			values.put("status", status);

			db.update("kasir", values, "idcloud=" + idcloud , null);
		}else{
			values.put("id", idlokal);
			values.put("idcloud", idcloud);
			values.put("nama", nama);
			values.put("login", login);
			values.put("password", password);
			values.put("arefund", arefund);
			values.put("aproduk", aproduk);
			values.put("abahan", abahan);
			values.put("ameja", ameja);
			values.put("apromo", apromo);
			values.put("ainventory", ainventory);
			values.put("akasir", akasir);
			values.put("apelanggan", apelanggan);
			values.put("apengaturan", apengaturan);
			values.put("alapt", alapt);
			values.put("alappen", alappen);
			values.put("alapp", alapp);
			values.put("alaps", alaps);
			values.put("alaprl", alaprl);
			values.put("abantuan", abantuan);
			values.put("atentang", atentang);
			values.put("alogout", alogout);
			values.put("lastupdate", lastupdate);
			values.put("trash", trash);
			values.put("status", status);
	
			db.insert("kasir", null, values);
		}
		
		return true;
	}
	
	/**
	 * This is a soft delete. It sets trash to 1 and status to 0 and does not remove the row.
	 */
	public boolean hapusHargaPelanggan(
			int idproduk, 
			int idpelanggan){
		SQLiteDatabase db = instance.getWritableDatabase();
		ContentValues values = new ContentValues();
        values.put("trash", 1);
        values.put("status", 0);
        
		db.update("hargapelanggan", values, "idproduk = "+ idproduk +" AND idpelanggan = "+ idpelanggan, null);
		
		return true;
	}
	
	/**
	 * This matches the local id column against the value passed in as idcloud.
	 */
	public boolean hapusDiskonProduk(
            int idcloud){
		SQLiteDatabase db = instance.getWritableDatabase();
		ContentValues values = new ContentValues();
        values.put("trash", 1);
        values.put("status", 0);
        
		db.update("discount", values, "id = "+ idcloud, null);
		return true;
	}
	
	/**
	 * Adds an item to the nota. If checkNotaFree finds a row for the same idproduk, getfree and
	 * catatan, the quantities are merged instead of a second row being added. For example, an
	 * existing jumlah of 2 plus an incoming 3 becomes 5.
	 */
	public boolean addNota(
			int idproduk,
			String catatan,
			int jumlah,
			int getfree
			){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		Cursor c = checkNotaFree(idproduk, getfree, catatan);
		
		try {
			if(c != null && c.moveToFirst()){
				int id = c.getInt(c.getColumnIndex("id"));
				
				int jumlahs = c.getInt(c.getColumnIndex("jumlah"));
				
				values.put("jumlah", jumlahs+jumlah);
				
				db.update("nota", values, "id = '" + id + "'" , null);
			}else{
				values.put("idproduk", idproduk);
				values.put("jumlah", jumlah);
				values.put("getfree", getfree);
				values.put("catatan", catatan);
				
				db.insert("nota", null, values);
			}
		} catch (Exception e) {
			// On any exception in the lookup or the write, the item is inserted as a new, unmerged
			// row. Keys left over from the try block are overwritten here, so the new row gets
			// only the incoming jumlah.
			values.put("idproduk", idproduk);
			values.put("jumlah", jumlah);
			values.put("getfree", getfree);
			values.put("catatan", catatan);
			
			db.insert("nota", null, values);
		} finally{
			if(c != null){
				c.close();
			}
		}
		return true;
	}
	
	/**
	 * This replaces jumlah with the given value instead of adding to it, unlike addNota.
	 */
	public boolean editNota(
			int id,
			String catatan,
			int jumlah
			){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		values.put("jumlah", jumlah);
		values.put("catatan", catatan);
		
		db.update("nota", values, "id="+id , null);

		return true;
	}
	
	/**
	 * This is a hard delete. The row is removed, not flagged with trash like the other tables.
	 */
	public boolean hapusNota(
			int id){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		String sql = "DELETE FROM nota WHERE id = "+id;
		
		db.execSQL(sql);
		
		return true;
	}
	
	/**
	 * Removes every nota row that has this getfree value, however many there are.
	 */
	public boolean hapusNotaFree(
			int getfree){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		String sql = "DELETE FROM nota WHERE getfree = '"+getfree+"';";
		
		db.execSQL(sql);
		
		return true;
	}
	
	/**
	 * Soft-deletes every discountfree row for the product.
	 */
	public boolean hapusDiscountFree(
			int idproduk){
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		values.put("trash", 1);
		values.put("status", 0);
		
		db.update("discountfree", values, "idproduk="+idproduk , null);
		
		return true;
	}
	
	/**
	 * The date and time come from Utils when the row is inserted, not from the caller. Returns the
	 * new row id, or -1 if the insert fails.
	 */
	public long addtrxNota(
			int shiftid,
			String nomanual,
			int idpelanggan,
			String pelanggan,
			int subtotal,
			int discount,
			int pajak,
			int total,
			String tipebayar,
			int bayar,
			int meja,
			int trash,
			int status
			){
		
		SQLiteDatabase db = instance.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		
		values.put("shiftid", shiftid);
		values.put("nomanual", nomanual);
		values.put("tanggal", Utils.getDate());
		values.put("waktu", Utils.getTime());
		values.put("idpelanggan", idpelanggan);
		values.put("pelanggan", pelanggan);
		values.put("subtotal", subtotal);
		values.put("discount", discount);
		values.put("pajak", pajak);
		values.put("total", total);
		values.put("tipebayar", tipebayar);
		values.put("bayar", bayar);
		values.put("meja", meja);
		values.put("trash", trash);
		values.put("status", status);
		
		long rowId = db.insert("trxnota", null, values);
		return rowId;
	}

	
}
