/*
 * Keeps the app's one SQLite database through ORMLite. A lazily created singleton opens
 * "ejiajiao.db" at schema version 7, creates every entity table on first creation, and then fills
 * the school stage, subject and enum tables from a bundled JSON asset. Any version change drops
 * every table and runs onCreate again, so stored rows are lost and the picker data is loaded anew.
 * Callers get DAOs through per-entity getters that cache each DAO in a shared map under its own
 * string key. close empties that cache.
 */
package com.dalrera.ejiajiao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalrera.ejiajiao.EJiaJiaoApp;
import com.dalrera.ejiajiao.bean.Account;
import com.dalrera.ejiajiao.bean.City;
import com.dalrera.ejiajiao.bean.District;
import com.dalrera.ejiajiao.bean.Enum;
import com.dalrera.ejiajiao.bean.SchoolStage;
import com.dalrera.ejiajiao.bean.Subject;
import com.dalrera.ejiajiao.bean.Teacher;
import com.dalrera.ejiajiao.bean.TeacherBasic;
import com.dalrera.ejiajiao.bean.TeacherMap;
import com.dalrera.ejiajiao.bean.TeacherPapers;
import com.dalrera.ejiajiao.bean.TeacherTeachinfo;
import com.dalrera.ejiajiao.bean.User;
import com.dalrera.ejiajiao.bean.UserLocation;

import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.HashMap;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private final static String DATABASE_NAME = "ejiajiao.db";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops and rebuilds every
	 * table.
	 */
	private final static int DATABASE_VERSION = 7;

	/**
	 * The one shared instance. getDatabaseHelper creates it on its first call.
	 */
	private static DatabaseHelper helper = null;
	/**
	 * A cache of DAOs keyed by names such as "userDao". The map holds raw Dao values, so each
	 * getter assigns the result to its typed variable unchecked. Each entity needs a key of its
	 * own, or two getters would return the same DAO.
	 */
	private HashMap<String, Dao> daoMaps = new HashMap<String, Dao>();

	private DatabaseHelper(Context context) {
		// The null argument is the cursor factory, so the platform's default cursors are used.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized so that two threads calling it at once cannot each build a helper. The helper
	 * is built on the object returned by EJiaJiaoApp.getInstance().
	 */
	public synchronized static DatabaseHelper getDatabaseHelper() {
		if (null == helper) {
			helper = new DatabaseHelper(EJiaJiaoApp.getInstance());
		}
		return helper;
	}

	/**
	 * Runs when the database file has no schema yet. Tables must exist before loadPickers inserts
	 * into them. SQLException is wrapped in RuntimeException because this override cannot throw
	 * checked exceptions.
	 */
	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			createTabs(connectionSource);
			loadPickers();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Ignores oldVersion and newVersion: every upgrade drops all tables and rebuilds them, and all
	 * user rows are discarded.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			dropTabs(connectionSource);
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The DAOs are cleared after the superclass closes, so later getter calls fetch new ones from
	 * getDao.
	 */
	@Override
	public void close() {
		super.close();
		daoMaps.clear();
	}

	/**
	 * Uses createTable rather than an if-not-exists variant, so it fails on a table that already
	 * exists. onUpgrade therefore drops the tables first.
	 */
	private void createTabs(ConnectionSource connectionSource) throws SQLException {
		TableUtils.createTable(connectionSource, User.class);
		TableUtils.createTable(connectionSource, Account.class);
		TableUtils.createTable(connectionSource, City.class);
		TableUtils.createTable(connectionSource, District.class);
		TableUtils.createTable(connectionSource, SchoolStage.class);
		TableUtils.createTable(connectionSource, Subject.class);
		TableUtils.createTable(connectionSource, TeacherBasic.class);
		TableUtils.createTable(connectionSource, TeacherPapers.class);
		TableUtils.createTable(connectionSource, TeacherTeachinfo.class);
		TableUtils.createTable(connectionSource, Enum.class);
		TableUtils.createTable(connectionSource, UserLocation.class);
		TableUtils.createTable(connectionSource, Teacher.class);
		TableUtils.createTable(connectionSource, TeacherMap.class);
	}

	/**
	 * Fills the school stage, subject and enum tables, which onCreate has just made empty, with the
	 * picker lists that ship in assets/pickers.json.
	 */
	private void loadPickers() throws SQLException {
		JsonObject pickers;
		try {
			pickers = JsonParser.parseReader(new InputStreamReader(
					EJiaJiaoApp.getInstance().getAssets().open("pickers.json"), "UTF-8")).getAsJsonObject();
		} catch (IOException e) {
			// The IOException is wrapped as SQLException so that onCreate's single catch turns
			// asset failures into a RuntimeException as well.
			throw new SQLException(e);
		}
		Gson gson = new Gson();
		// Gson maps each JSON array onto the entity class, and create inserts the items one row at
		// a time, in array order.
		for (SchoolStage stage : gson.fromJson(pickers.get("schoolStages"), SchoolStage[].class)) {
			getSchoolStageDao().create(stage);
		}
		for (Subject subject : gson.fromJson(pickers.get("subjects"), Subject[].class)) {
			getSubjectDao().create(subject);
		}
		for (Enum choice : gson.fromJson(pickers.get("enums"), Enum[].class)) {
			getEnumDao().create(choice);
		}
	}

	/**
	 * The third argument, true, ignores errors, so a table that does not exist in the old schema
	 * does not stop the rest from dropping.
	 */
	private void dropTabs(ConnectionSource connectionSource) throws SQLException {
		TableUtils.dropTable(connectionSource, User.class, true);
		TableUtils.dropTable(connectionSource, Account.class, true);
		TableUtils.dropTable(connectionSource, City.class, true);
		TableUtils.dropTable(connectionSource, District.class, true);
		TableUtils.dropTable(connectionSource, SchoolStage.class, true);
		TableUtils.dropTable(connectionSource, Subject.class, true);
		TableUtils.dropTable(connectionSource, TeacherBasic.class, true);
		TableUtils.dropTable(connectionSource, TeacherPapers.class, true);
		TableUtils.dropTable(connectionSource, TeacherTeachinfo.class, true);
		TableUtils.dropTable(connectionSource, Enum.class, true);
		TableUtils.dropTable(connectionSource, UserLocation.class, true);
		TableUtils.dropTable(connectionSource, Teacher.class, true);
		TableUtils.dropTable(connectionSource, TeacherMap.class, true);
	}

	/**
	 * On a cache miss the getter asks ORMLite for the DAO and stores it. If getDao throws, the
	 * stack trace is printed and null is returned without caching, so the next call tries again.
	 * The other getters below follow this same pattern with their own keys.
	 */
	public Dao<User, Integer> getUserDao() {
		Dao<User, Integer> userDao = daoMaps.get("userDao");
		if (null == userDao) {
			try {
				userDao = getDao(User.class);
				daoMaps.put("userDao", userDao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return userDao;
	}

	public Dao<City, Integer> getCityDao() {
		Dao<City, Integer> cityDao = daoMaps.get("cityDao");
		if (null == cityDao) {
			try {
				cityDao = getDao(City.class);
				daoMaps.put("cityDao", cityDao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return cityDao;
	}

	public Dao<Account, Integer> getAccountDao() {
		Dao<Account, Integer> accountDao = daoMaps.get("accountDao");
		if (null == accountDao) {
			try {
				accountDao = getDao(Account.class);
				daoMaps.put("accountDao", accountDao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return accountDao;
	}

	public Dao<District, Integer> getDistrictDao() {
		Dao<District, Integer> districtDao = daoMaps.get("districtDao");
		if (null == districtDao) {
			try {
				districtDao = getDao(District.class);
				daoMaps.put("districtDao", districtDao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return districtDao;
	}

	public Dao<SchoolStage, Integer> getSchoolStageDao() {
		Dao<SchoolStage, Integer> schoolStageDao = daoMaps.get("schoolStageDao");
		if (null == schoolStageDao) {
			try {
				schoolStageDao = getDao(SchoolStage.class);
				daoMaps.put("schoolStageDao", schoolStageDao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return schoolStageDao;
	}

	public Dao<Subject, Integer> getSubjectDao() {
		Dao<Subject, Integer> subjectDao = daoMaps.get("subjectDao");
		if (null == subjectDao) {
			try {
				subjectDao = getDao(Subject.class);
				daoMaps.put("subjectDao", subjectDao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return subjectDao;
	}

	public Dao<TeacherBasic, Integer> getTeacherBasicDao() {
		Dao<TeacherBasic, Integer> teacherBasicDao = daoMaps.get("teacherBasicDao");
		if (null == teacherBasicDao) {
			try {
				teacherBasicDao = getDao(TeacherBasic.class);
				daoMaps.put("teacherBasicDao", teacherBasicDao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return teacherBasicDao;
	}

	public Dao<TeacherPapers, Integer> getTeacherPapersDao() {
		Dao<TeacherPapers, Integer> teacherPapersDao = daoMaps.get("teacherPapersDao");
		if (null == teacherPapersDao) {
			try {
				teacherPapersDao = getDao(TeacherPapers.class);
				daoMaps.put("teacherPapersDao", teacherPapersDao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return teacherPapersDao;
	}

	public Dao<TeacherTeachinfo, Integer> getTeacherTeachinfoDao() {
		Dao<TeacherTeachinfo, Integer> teacherTeachinfoDao = daoMaps.get("teacherTeachinfoDao");
		if (null == teacherTeachinfoDao) {
			try {
				teacherTeachinfoDao = getDao(TeacherTeachinfo.class);
				daoMaps.put("teacherTeachinfoDao", teacherTeachinfoDao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return teacherTeachinfoDao;
	}

	public Dao<Enum, Integer> getEnumDao() {
		Dao<Enum, Integer> enumDao = daoMaps.get("enumDao");
		if (null == enumDao) {
			try {
				enumDao = getDao(Enum.class);
				daoMaps.put("enumDao", enumDao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return enumDao;
	}
	
	/**
	 * The cache key "locationDao" holds the DAO for UserLocation rows.
	 */
	public Dao<UserLocation, Integer> getLocationDao() {
		Dao<UserLocation, Integer> locationDao = daoMaps.get("locationDao");
		if (null == locationDao) {
			try {
				locationDao = getDao(UserLocation.class);
				daoMaps.put("locationDao", locationDao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return locationDao;
	}
	
	public Dao<Teacher, Integer> getTeacherDao() {
		Dao<Teacher, Integer> teacherDao = daoMaps.get("teacherDao");
		if (null == teacherDao) {
			try {
				teacherDao = getDao(Teacher.class);
				daoMaps.put("teacherDao", teacherDao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return teacherDao;
	}
	
	/**
	 * The last getter keeps the same rule: null on failure, cached only on success.
	 */
	public Dao<TeacherMap, Integer> getTeacherMapDao() {
		Dao<TeacherMap, Integer> teacherMapDao = daoMaps.get("teacherMapDao");
		if (null == teacherMapDao) {
			try {
				teacherMapDao = getDao(TeacherMap.class);
				daoMaps.put("teacherMapDao", teacherMapDao);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return teacherMapDao;
	}
}
