package com.mirotix.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {
	
		// 생성자
		public MySQLiteOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context,name,factory,version);
		}
		
		// 최초 DB를 만들때 한번만 호출된다.
		@Override
		public void onCreate(SQLiteDatabase db) {
			
				db.execSQL("create table orgList (idx integer primary key autoincrement, category text, chk INTEGER, dep INTEGER, office_cd text, office_nm text, office_parent_cd text, fullname text, sort INTEGER );");
				db.execSQL("create table memberList (idx integer primary key autoincrement, OFFICE_PT_MEMO text, OFFICE_CD text, USER_NM text, OFFICE_TEL text, OFFICE_FAX text, MOBILE text, OFCPS_NM, EMAIL, OFFICE_PT_IX INTEGER );");
		
		}
		
		/**
		 * DB를 업그레이드 할때 호출된다.
		 * 버전을 변경하면
		 * 기존테이블을 삭제하고
		 * 새로 만들거나 ALTER TABLE문을 execSQL()메소드 호출해서 수행한다*/
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// Any version change drops both tables, so all stored rows are lost, not migrated.
				db.execSQL("drop table if exists orgList");
				db.execSQL("drop table if exists memberList");
				onCreate(db); // onCreate를 다시 호출하여 테이블을 새로 만든다.
		}

}
