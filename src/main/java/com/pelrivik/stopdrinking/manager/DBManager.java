package com.pelrivik.stopdrinking.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBManager  {
	
	private DatabaseHelper mDbHelper = null;
	private Context mContext = null;
	private static DBManager database=null;
	
	private DBManager(Context ctx)
	{
		this.mContext = ctx;
	}

    /**
     * Keeps the first context passed. After close() clears the instance, the next call builds a
     * new manager.
     */
    public static DBManager getInstance(Context ctx) {
		if (database == null) {
			database = new DBManager(ctx);
		}
        return database;
	}

	/**
	 * Must run before any record method, since they all use mDbHelper.myDataBase. On first run it
	 * copies the bundled database into place, then opens it read-write.
	 */
	public boolean open()
	{
		if ( mDbHelper == null )
		{
			mDbHelper = new DatabaseHelper( mContext );
		}
		mDbHelper.createDataBase();
		if ( mDbHelper.openDataBase() == true ) {
			return true;
		}
		else
			return false;
	}
	
	public void close() {
		// Throws if open() was never called, because mDbHelper is still null.
		mDbHelper.close();
        database = null;
	}
	
	// check app database table 
    private static class DatabaseHelper extends SQLiteOpenHelper {
		
		public SQLiteDatabase myDataBase;
		private final Context myContext;
		
		/**
		 * Constructor
		 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
		 */
		public DatabaseHelper(Context context) 
		{
			// The schema comes from the bundled asset file, so onCreate and onUpgrade do nothing.
			super(context, Definition.DB_NAME, null, Definition.DB_VERSION);
			this.myContext = context;
		}	
		
		/**
	 	 * Creates a empty database on the system and rewrites it with your own database.
	 	 * */
		public void createDataBase()
		{
			boolean dbExist = checkDataBase();
			if(dbExist){
			}else{
				//By calling this method and empty database will be created into the default system path
		       	//of your application so we are gonna be able to overwrite that database with our database.
		    	this.getReadableDatabase();
		
		    	// Releases the helper's handle before the file is overwritten.
		    	close();
		    	
		        try {
		    		copyDataBase();
		    	} catch (IOException e) {
		    		e.printStackTrace();
		    		throw new Error("Error copying database");
		    	}
			}
		}
		
		/**
	 	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 	 * @return true if it exists, false if it doesn't
	 	 */
		
		private boolean checkDataBase(){
		 
	    	boolean checkDB = false;

	    	try{
				String myPath = myContext.getDatabasePath(Definition.DB_NAME).toString();
	    		File dbfile = new File(myPath);
	    		// Only checks that the file exists. Any file at this path is treated as already
	    		// copied.
	    		checkDB = dbfile.exists();
	    		
	    	}catch(SQLiteException e){
	    		//database does't exist yet.
	    	}
	    	return checkDB;
    	}
		
		/**
	 	 * Copies your database from your local assets-folder to the just created empty database in the
	 	 * system folder, from where it can be accessed and handled.
	 	 * This is done by transfering bytestream.
	 	 * */
		private void copyDataBase() throws IOException{
			 //open the bundled database in assets as the input stream
		    try {
				InputStream myInput = myContext.getAssets().open("database/" + Definition.DB_NAME);

				// Path to the just created empty db
				String outFileName = myContext.getDatabasePath(Definition.DB_NAME).toString();

				// Open the empty db as the output stream
				OutputStream myOutput = new FileOutputStream(outFileName);

				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				// Close the streams
				myOutput.flush();
				myOutput.close();
				myInput.close();
		    } catch (Exception e) {
		        e.printStackTrace();
		        // A partial copy is removed, so the next start copies again, and the caller is told.
		        myContext.getDatabasePath(Definition.DB_NAME).delete();
		        throw new IOException(e);
		    }
		}
		
		public boolean openDataBase() throws SQLException{
			
			// Open the database
			String myPath = myContext.getDatabasePath(Definition.DB_NAME).toString();

			// Opened once and reused. This handle is separate from the one SQLiteOpenHelper
			// manages, so close() closes both.
			if ( myDataBase == null )
				myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		    return myDataBase.isOpen();
		}

		@Override
		public synchronized void close() {
			if (myDataBase != null)
				myDataBase.close();
			super.close();
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public long createRecord(String startDate)
	{
		ContentValues v = new ContentValues();
		v.put(Definition.KEY_RECORD_STARTDATE, startDate);
		return mDbHelper.myDataBase.insert(Definition.DATABASE_STOP_RECORD_TABLE, null, v);
	}

	public boolean updateRecord(String startDate, String endDate)
	{
		ContentValues v = new ContentValues();
		v.put(Definition.KEY_RECORD_ENDDATE, endDate);
		// Sets EndDate on every row whose StartDate equals startDate. Returns true if at least one
		// row changed.
		return mDbHelper.myDataBase.update(Definition.DATABASE_STOP_RECORD_TABLE, v, Definition.KEY_RECORD_STARTDATE + "=?", new String[] {String.valueOf(startDate)}) > 0;
	}

	public int checkRecord(String startDate)
	{
		int ret = 0;
		String sql = "SELECT COUNT(*) FROM " + Definition.DATABASE_STOP_RECORD_TABLE +
		" WHERE " + Definition.KEY_RECORD_STARTDATE + "=?";
		Cursor c = mDbHelper.myDataBase.rawQuery(sql, new String[] {String.valueOf(startDate)});
		if (c != null) {
			c.moveToFirst();
		}
		// Returns the number of StopRecord rows with this start date. COUNT(*) always yields one
		// row, 0 when there is none.
		ret = c.getInt(0);
		c.close();

		return ret;
	}

	public boolean deleteRecord(int recordID)
	{
		return mDbHelper.myDataBase.delete(Definition.DATABASE_STOP_RECORD_TABLE, Definition.KEY_RECORD_ID + "=" + recordID, null) > 0;
	}

	public long createDrinkRecord(String selectedDate, int amount, String memo)
	{
		ContentValues v = new ContentValues();
		v.put(Definition.KEY_DRINK_DATE, selectedDate);
		v.put(Definition.KEY_DRINK_AMOUNT, amount);
		v.put(Definition.KEY_DRINK_MEMO, memo);
		return mDbHelper.myDataBase.insert(Definition.DATABASE_DRINK_RECORD_TABLE, null, v);
	}

	public boolean updateDrinkRecord(String selectedDate, int amount, String memo)
	{
		ContentValues v = new ContentValues();
		v.put(Definition.KEY_DRINK_AMOUNT, amount);
		v.put(Definition.KEY_DRINK_MEMO, memo);
		return mDbHelper.myDataBase.update(Definition.DATABASE_DRINK_RECORD_TABLE, v, Definition.KEY_DRINK_DATE + "=?", new String[] {String.valueOf(selectedDate)}) > 0;
	}

	public boolean deleteDrinkRecord(String selectedDate)
	{
		// "DrinkDate" is the same column as KEY_DRINK_DATE.
		return mDbHelper.myDataBase.delete(Definition.DATABASE_DRINK_RECORD_TABLE, "DrinkDate=?", new String[] {String.valueOf(selectedDate)}) > 0;
	}

	public Cursor fetchDrinkRecordForMonth(String monthStr)
	{
		String sql = "SELECT "+ Definition.KEY_DRINK_ID + "," +
				Definition.KEY_DRINK_AMOUNT + "," +
				Definition.KEY_DRINK_MEMO + "," +
				Definition.KEY_DRINK_DATE + " FROM " + Definition.DATABASE_DRINK_RECORD_TABLE + " WHERE " + Definition.KEY_DRINK_DATE + " LIKE ?";
		// Prefix match, so "_" or "%" inside monthStr also act as wildcards. The caller owns the
		// returned cursor and must close it.
		return mDbHelper.myDataBase.rawQuery(sql, new String[] {monthStr + "%"});
	}

	public Cursor fetchDrinkRecordForDay(String dayStr)
	{
		String sql = "SELECT "+ Definition.KEY_DRINK_ID + "," +
				Definition.KEY_DRINK_AMOUNT + "," +
				Definition.KEY_DRINK_MEMO + "," +
				Definition.KEY_DRINK_DATE + " FROM " + Definition.DATABASE_DRINK_RECORD_TABLE + " WHERE " + Definition.KEY_DRINK_DATE + " LIKE ?";

		return mDbHelper.myDataBase.rawQuery(sql, new String[] {dayStr + "%"});
	}

	/**
	 * Sorts by StartDate as stored text, so newest-first holds only if the date format sorts
	 * lexically.
	 */
	public Cursor fetchAllRecord() {
		return mDbHelper.myDataBase.query(Definition.DATABASE_STOP_RECORD_TABLE,
				new String[] {Definition.KEY_RECORD_ID, Definition.KEY_RECORD_STARTDATE, Definition.KEY_RECORD_ENDDATE},
				null, null, null, null, Definition.KEY_RECORD_STARTDATE + " DESC");
	}
}
