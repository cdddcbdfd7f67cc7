/*
 * Keeps an SQLite database with two tables: a question bank, where each question has four options
 * and an answer, and a log of saved scores. Each public method gets the database from the helper,
 * runs one statement or query, turns the cursor rows into model objects, and closes the database
 * before it returns, so callers need no open or close order of their own. The query methods catch
 * any exception, print it and return whatever list they had built. Score reads treat the
 * autoincremented score_id as save order, so the newest rows come first. Two of the random
 * question loaders also write the number of questions they loaded into HSCAppPreferences, using
 * the stored context.
 */
package com.calnenix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.calnenix.modelclass.Model_HistoryScore;
import com.calnenix.modelclass.Model_QuesAns;
import com.calnenix.utils.HSCAppPreferences;

import java.util.ArrayList;
import java.util.List;

public class HSC_DB_Helper extends SQLiteOpenHelper {

	/**
	 * Used only to get HSCAppPreferences in the two loaders that record how many questions they
	 * loaded.
	 */
	Context context;

	// Logcat tag
	private static final String LOG = "SSLC_DBHelper";

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "db_sslc.db";

	// Table Names
	public static final String TABLE_SCORE_HISTORY = "score_history";
	private static final String TABLE_QUES_ANS = "ques_ans";

	// Score history table - column names
	public static final String KEY_SCORE_ID = "score_id";
	public static final String KEY_SUBJECT = "subject";
	/**
	 * Scores are stored as TEXT; getScoreBarChart parses them back with Integer.parseInt.
	 */
	public static final String KEY_SCORE_TAKEN = "score_taken";
	public static final String KEY_DATE_TIME = "date_time";

	/**
	 * This column belongs to the score_history table, as the create statement below shows.
	 */
	public static final String KEY_QUESTION_TYPE = "question_type";

	/**
	 * Unlike score_id, this is a plain INTEGER PRIMARY KEY, and its value comes from the caller's
	 * question ID rather than from SQLite.
	 */
	private static final String KEY_ANS_PK = "ans_id";
	/**
	 * Same column name as KEY_SUBJECT; each table has its own subject column.
	 */
	private static final String KEY_SUB = "subject";
	private static final String KEY_QUESTION = "question";
	private static final String KEY_OPTION_A = "option_a";
	private static final String KEY_OPTION_B = "option_b";
	private static final String KEY_OPTION_C = "option_c";
	private static final String KEY_OPTION_D = "option_d";
	/**
	 * Declared TEXT, but every loader reads it back with getInt.
	 */
	private static final String KEY_ANSWER = "answer";

	// Table Create Statements

	private static final String CREATE_TABLE_SCORE_HISTORY = "CREATE TABLE "
			+ TABLE_SCORE_HISTORY + "(" + KEY_SCORE_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_SUBJECT
			+ " TEXT ," + KEY_DATE_TIME
			+ " TEXT," + KEY_SCORE_TAKEN
			+ " TEXT," + KEY_QUESTION_TYPE
			+ " TEXT)";

	private static final String CREATE_TABLE_QUES_ANS = "CREATE TABLE "
			+ TABLE_QUES_ANS + "(" + KEY_ANS_PK + " INTEGER PRIMARY KEY,"
			+ KEY_SUB + " TEXT," + KEY_QUESTION + " TEXT," + KEY_OPTION_A
			+ " TEXT," + KEY_OPTION_B + " TEXT," + KEY_OPTION_C + " TEXT,"
			+ KEY_OPTION_D + " TEXT," + KEY_ANSWER + " TEXT" + ")";

	public HSC_DB_Helper(Context context) {
		// Passes no cursor factory. Raising the version makes the framework call onUpgrade, which
		// throws away all stored data.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
    public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_QUES_ANS);
		db.execSQL(CREATE_TABLE_SCORE_HISTORY);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// on upgrade drop older tables
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUES_ANS);
		// Both tables are dropped whatever the old and new versions are, so every question and
		// score is lost; onCreate then rebuilds them empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCORE_HISTORY);

		// create new tables
		onCreate(db);
	}

	// insert question and answers in the database
	public long createQuesAns(Model_QuesAns model_QuesAns) {

		// Returns the new row id, or -1 if the insert fails, for example when a row with the same
		// ans_id already exists.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ANS_PK, model_QuesAns.getQuestionID());
		values.put(KEY_SUB, model_QuesAns.getSubject());
		values.put(KEY_QUESTION, model_QuesAns.getQuestion());
		values.put(KEY_OPTION_A, model_QuesAns.getOptionA());
		values.put(KEY_OPTION_B, model_QuesAns.getOptionB());
		values.put(KEY_OPTION_C, model_QuesAns.getOptionC());
		values.put(KEY_OPTION_D, model_QuesAns.getOptionD());
		values.put(KEY_ANSWER, model_QuesAns.getAnswer());

		// insert row

		long insertVal = db.insert(TABLE_QUES_ANS, null, values);
		// Closing here means the next call opens the database again through the helper.
		closeDB(db);
		return insertVal;
	}

	// insert score and progress in the database
	public long createScoreHistory(Model_HistoryScore model_HistoryScore) {
		// score_id is not put, so SQLite assigns the next autoincrement value, and insert returns
		// it.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(KEY_SUBJECT, model_HistoryScore.getSubjectName());
		values.put(KEY_DATE_TIME, model_HistoryScore.getDateTime());
		values.put(KEY_SCORE_TAKEN, model_HistoryScore.getScore());
		values.put(KEY_QUESTION_TYPE, model_HistoryScore.getQuestionType());
		// insert row
		long insertVal = db.insert(TABLE_SCORE_HISTORY, null, values);

		closeDB(db);
		return insertVal;
	}

	// getting all the question ans of a subject
	public List<Model_QuesAns> getQuestionAnswerForASubject(String subject) {

		SQLiteDatabase db = this.getReadableDatabase();
		// The subject is bound to the ? placeholder, so its text is never parsed as SQL.
		String selectQuery = "SELECT  * FROM " + TABLE_QUES_ANS + " WHERE "
				+ KEY_SUB + " = ?";

		Log.e(LOG, selectQuery);
		List<Model_QuesAns> listModelQuesAns = null;
		Cursor c = null;
		try {
			// The list is created before the query runs. If a row read throws, the rows read so
			// far are still returned, and a subject with no rows gives an empty list rather than
			// null.
			listModelQuesAns = new ArrayList<Model_QuesAns>();
			c = db.rawQuery(selectQuery, new String[] { subject });

			// looping through all rows and adding to list
			if (c.moveToFirst()) {
				// The do-while runs only after moveToFirst succeeds, so the first row is processed
				// and an empty cursor skips the loop.
				do {
					Model_QuesAns model_QuesAns = new Model_QuesAns();

					// Subject is not read into the model here, unlike the random loaders below.
					model_QuesAns
							.setQuestionID((c.getInt((c
									.getColumnIndex(KEY_ANS_PK)))));
					model_QuesAns.setQuestion((c.getString(c
							.getColumnIndex(KEY_QUESTION))));
					model_QuesAns.setOptionA((c.getString((c
							.getColumnIndex(KEY_OPTION_A)))));
					model_QuesAns.setOptionB((c.getString((c
							.getColumnIndex(KEY_OPTION_B)))));
					model_QuesAns.setOptionC((c.getString((c
							.getColumnIndex(KEY_OPTION_C)))));
					model_QuesAns.setOptionD((c.getString((c
							.getColumnIndex(KEY_OPTION_D)))));
					model_QuesAns.setAnswer((c.getInt((c
							.getColumnIndex(KEY_ANSWER)))));

					listModelQuesAns.add(model_QuesAns);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed before the database, on both the success path and the failure
			// path.
			if (c != null)
				c.close();
			closeDB(db);
		}
		return listModelQuesAns;
	}
     //getting all the question ans
	public List<Model_QuesAns> getAllQuestionAnswer() {

		SQLiteDatabase db = this.getReadableDatabase();

		// There is no WHERE and no ORDER BY, so every subject is returned in whatever order SQLite
		// yields.
		String selectQuery = "SELECT  * FROM " + TABLE_QUES_ANS;

		Log.e(LOG, selectQuery);
		List<Model_QuesAns> listModelQuesAns = null;
		Cursor c = null;
		try {
			listModelQuesAns = new ArrayList<Model_QuesAns>();
			c = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (c.moveToFirst()) {
				do {
					Model_QuesAns model_QuesAns = new Model_QuesAns();

					model_QuesAns
							.setQuestionID((c.getInt((c
									.getColumnIndex(KEY_ANS_PK)))));
					model_QuesAns.setQuestion((c.getString(c
							.getColumnIndex(KEY_QUESTION))));
					model_QuesAns.setOptionA((c.getString((c
							.getColumnIndex(KEY_OPTION_A)))));
					model_QuesAns.setOptionB((c.getString((c
							.getColumnIndex(KEY_OPTION_B)))));
					model_QuesAns.setOptionC((c.getString((c
							.getColumnIndex(KEY_OPTION_C)))));
					model_QuesAns.setOptionD((c.getString((c
							.getColumnIndex(KEY_OPTION_D)))));
					model_QuesAns.setAnswer((c.getInt((c
							.getColumnIndex(KEY_ANSWER)))));

					listModelQuesAns.add(model_QuesAns);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
			closeDB(db);
		}
		return listModelQuesAns;
	}

	// getting No of question ans in random
	public List<Model_QuesAns> getNoOfQuestionAnswer(String subjectName,
			int noOfQuestions) {

		SQLiteDatabase db = this.getReadableDatabase();

		// RANDOM() shuffles the subject's rows and LIMIT keeps the first n. With 50 rows and n =
		// 10 you get 10 distinct random questions; when n is larger than the row count you get
		// every row; LIMIT 0 gives an empty list.
		String selectQuery = "SELECT  * FROM " + TABLE_QUES_ANS + " WHERE "
				+ KEY_SUB + "=?" + " ORDER BY RANDOM() LIMIT " + noOfQuestions;

		Log.e(LOG, selectQuery);
		List<Model_QuesAns> listModelQuesAns = null;
		Cursor c = null;
		try {
			listModelQuesAns = new ArrayList<Model_QuesAns>();
			c = db.rawQuery(selectQuery, new String[] { subjectName });

			if (c.moveToFirst()) {
				do {
					Model_QuesAns model_QuesAns = new Model_QuesAns();

					model_QuesAns
							.setQuestionID((c.getInt((c
									.getColumnIndex(KEY_ANS_PK)))));
					// The random loaders also copy the subject into each model.
					model_QuesAns.setSubject((c.getString((c
							.getColumnIndex(KEY_SUB)))));
					model_QuesAns.setQuestion((c.getString(c
							.getColumnIndex(KEY_QUESTION))));
					model_QuesAns.setOptionA((c.getString((c
							.getColumnIndex(KEY_OPTION_A)))));
					model_QuesAns.setOptionB((c.getString((c
							.getColumnIndex(KEY_OPTION_B)))));
					model_QuesAns.setOptionC((c.getString((c
							.getColumnIndex(KEY_OPTION_C)))));
					model_QuesAns.setOptionD((c.getString((c
							.getColumnIndex(KEY_OPTION_D)))));
					model_QuesAns.setAnswer((c.getInt((c
							.getColumnIndex(KEY_ANSWER)))));

					listModelQuesAns.add(model_QuesAns);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();

			closeDB(db);
		}

		return listModelQuesAns;
	}
	public List<Model_QuesAns> getNoOfQuestionAnswertest(String subjectName,
                                                         int noOfQuestions) {

		SQLiteDatabase db = this.getReadableDatabase();

		// There is no ORDER BY and no LIMIT, so every row of the subject comes back in stored
		// order, whatever the count argument is.
		String selectQuery = "SELECT  * FROM " + TABLE_QUES_ANS + " WHERE "
				+ KEY_SUB + "=?" ;

		Log.e(LOG, selectQuery);
		List<Model_QuesAns> listModelQuesAns = null;
		Cursor c = null;
		try {
			listModelQuesAns = new ArrayList<Model_QuesAns>();
			c = db.rawQuery(selectQuery, new String[] { subjectName });

			if (c.moveToFirst()) {
				do {
					Model_QuesAns model_QuesAns = new Model_QuesAns();

					model_QuesAns
							.setQuestionID((c.getInt((c
									.getColumnIndex(KEY_ANS_PK)))));
					model_QuesAns.setSubject((c.getString((c
							.getColumnIndex(KEY_SUB)))));
					model_QuesAns.setQuestion((c.getString(c
							.getColumnIndex(KEY_QUESTION))));
					model_QuesAns.setOptionA((c.getString((c
							.getColumnIndex(KEY_OPTION_A)))));
					model_QuesAns.setOptionB((c.getString((c
							.getColumnIndex(KEY_OPTION_B)))));
					model_QuesAns.setOptionC((c.getString((c
							.getColumnIndex(KEY_OPTION_C)))));
					model_QuesAns.setOptionD((c.getString((c
							.getColumnIndex(KEY_OPTION_D)))));
					model_QuesAns.setAnswer((c.getInt((c
							.getColumnIndex(KEY_ANSWER)))));

					listModelQuesAns.add(model_QuesAns);
				} while (c.moveToNext());
				// This is inside the moveToFirst branch, so the count is written only when at
				// least one row matched; with zero rows the value stored earlier stays.
				HSCAppPreferences sslcAppPreferences = HSCAppPreferences.getInstance(context);
				sslcAppPreferences.putRegularNoOfQuestions(listModelQuesAns.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();

			closeDB(db);
		}

		return listModelQuesAns;
	}

	public List<Model_QuesAns> getNoOfQuestionAnswergetnew(String subjectName,
                                                           int noOfQuestions) {

		SQLiteDatabase db = this.getReadableDatabase();

		// The shuffle happens in SQL, but the count limit is applied in Java in the loop below.
		String selectQuery = "SELECT  * FROM " + TABLE_QUES_ANS + " WHERE "
				+ KEY_SUB + "=?" + " ORDER BY RANDOM() " ;

		Log.e(LOG, selectQuery);
		List<Model_QuesAns> listModelQuesAns = null;
		Cursor c = null;
		try {
			listModelQuesAns = new ArrayList<Model_QuesAns>();
			c = db.rawQuery(selectQuery, new String[] { subjectName });

			if (c.moveToFirst()) {
				do {
					Model_QuesAns model_QuesAns = new Model_QuesAns();

					model_QuesAns
							.setQuestionID((c.getInt((c
									.getColumnIndex(KEY_ANS_PK)))));
					model_QuesAns.setSubject((c.getString((c
							.getColumnIndex(KEY_SUB)))));
					model_QuesAns.setQuestion((c.getString(c
							.getColumnIndex(KEY_QUESTION))));
					model_QuesAns.setOptionA((c.getString((c
							.getColumnIndex(KEY_OPTION_A)))));
					model_QuesAns.setOptionB((c.getString((c
							.getColumnIndex(KEY_OPTION_B)))));
					model_QuesAns.setOptionC((c.getString((c
							.getColumnIndex(KEY_OPTION_C)))));
					model_QuesAns.setOptionD((c.getString((c
							.getColumnIndex(KEY_OPTION_D)))));
					model_QuesAns.setAnswer((c.getInt((c
							.getColumnIndex(KEY_ANSWER)))));
					model_QuesAns.getQuestion().trim();
					// 90 takes every question of the subject
					if (noOfQuestions==90) {
                        listModelQuesAns.add(model_QuesAns);
                    }
					else {
                        // Stops once the list holds noOfQuestions items. With n = 10, after the
                        // 10th add the size is 10, which is greater than 9, so the 11th row breaks
                        // out of the loop. An n of 0 or less breaks on the first row and gives an
                        // empty list.
                        if(listModelQuesAns.size()>noOfQuestions-1) {
                            break;
                        }
                        else {
                            listModelQuesAns.add(model_QuesAns);
                        }
                    }

				} while (c.moveToNext());
				// break leaves only the loop, so this still runs. The stored count is the number
				// actually loaded, for example 8 when only 8 rows exist and 10 were asked for.
				HSCAppPreferences sslcAppPreferences = HSCAppPreferences.getInstance(context);
				sslcAppPreferences.putRegularNoOfQuestions(listModelQuesAns.size());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();

			closeDB(db);
		}

		return listModelQuesAns;
	}
	/**
	 * Picks rows exactly like getNoOfQuestionAnswergetnew, but leaves the stored question count
	 * untouched.
	 */
	public List<Model_QuesAns> getNoOfQuestionAnswergetold(String subjectName,
                                                           int noOfQuestions) {

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + TABLE_QUES_ANS + " WHERE "
				+ KEY_SUB + "=?" + " ORDER BY RANDOM() " ;

		Log.e(LOG, selectQuery);
		List<Model_QuesAns> listModelQuesAns = null;
		Cursor c = null;
		try {
			listModelQuesAns = new ArrayList<Model_QuesAns>();
			c = db.rawQuery(selectQuery, new String[] { subjectName });

			if (c.moveToFirst()) {
				do {
					Model_QuesAns model_QuesAns = new Model_QuesAns();

					model_QuesAns
							.setQuestionID((c.getInt((c
									.getColumnIndex(KEY_ANS_PK)))));
					model_QuesAns.setSubject((c.getString((c
							.getColumnIndex(KEY_SUB)))));
					model_QuesAns.setQuestion((c.getString(c
							.getColumnIndex(KEY_QUESTION))));
					model_QuesAns.setOptionA((c.getString((c
							.getColumnIndex(KEY_OPTION_A)))));
					model_QuesAns.setOptionB((c.getString((c
							.getColumnIndex(KEY_OPTION_B)))));
					model_QuesAns.setOptionC((c.getString((c
							.getColumnIndex(KEY_OPTION_C)))));
					model_QuesAns.setOptionD((c.getString((c
							.getColumnIndex(KEY_OPTION_D)))));
					model_QuesAns.setAnswer((c.getInt((c
							.getColumnIndex(KEY_ANSWER)))));
					model_QuesAns.getQuestion().trim();
					// 90 takes every question of the subject
					if (noOfQuestions==90) {
                        listModelQuesAns.add(model_QuesAns);
                    }
					else {
						// Same cap as in getNoOfQuestionAnswergetnew: at most noOfQuestions items,
						// and none when the count is 0 or less.
						if(listModelQuesAns.size()>noOfQuestions-1) {
                            break;
                        }
                        else {
                            listModelQuesAns.add(model_QuesAns);
                        }
                    }

				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();

			closeDB(db);
		}

		return listModelQuesAns;
	}

	// get all score history
	public List<Model_HistoryScore> getAllScoreHistory(String subject) {

		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = null;
		String[] selectionArgs = null;
		// subject must not be null. "All", in any letter case, selects every subject.
		if (subject.equalsIgnoreCase("All")) {
			// score_id autoincrements, so sorting by it in descending order gives the 20 most
			// recently saved scores.
			selectQuery = "SELECT  * FROM " + TABLE_SCORE_HISTORY + " ORDER BY " + KEY_SCORE_ID + " DESC LIMIT 20";
		} else {
			selectQuery = "SELECT  * FROM " + TABLE_SCORE_HISTORY + " WHERE "
					+ KEY_SUBJECT + " = ?" + " ORDER BY "
					+ KEY_SCORE_ID + " DESC LIMIT 20";
			// In the "All" branch selectionArgs stays null, because that query has no placeholder.
			selectionArgs = new String[] { subject };
		}
		Log.e(LOG, selectQuery);
		List<Model_HistoryScore> listModelScoreHistory = null;
		Cursor c = null;
		try {
			listModelScoreHistory = new ArrayList<Model_HistoryScore>();
			c = db.rawQuery(selectQuery, selectionArgs);

			// looping through all rows and adding to list
			if (c.moveToFirst()) {
				do {
					Model_HistoryScore model_HistoryScore = new Model_HistoryScore();

					model_HistoryScore.setScoreID((c.getInt((c
							.getColumnIndex(KEY_SCORE_ID)))));
					model_HistoryScore.setSubjectName(c.getString((c
							.getColumnIndex(KEY_SUBJECT))));
					model_HistoryScore.setScore(c.getString(c
							.getColumnIndex(KEY_SCORE_TAKEN)));
					model_HistoryScore.setDateTime(c.getString(c
							.getColumnIndex(KEY_DATE_TIME)));
					model_HistoryScore.setQuestionType(c.getString(c
							.getColumnIndex(KEY_QUESTION_TYPE)));
					listModelScoreHistory.add(model_HistoryScore);

				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
			closeDB(db);
		}
		return listModelScoreHistory;
	}

	// get all unit test score history
	public List<Model_HistoryScore> getUnitTestScoreHistory(String subject) {
		// Builds a prefix pattern, so "Unit" matches any subject value that starts with "Unit".
		String subjectLike = subject+"%";
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = null;
		String[] selectionArgs = null;
		// The "All" check uses the raw subject, not the pattern.
		if (subject.equalsIgnoreCase("All")) {
			selectQuery = "SELECT  * FROM " + TABLE_SCORE_HISTORY + " ORDER BY " + KEY_SCORE_ID + " DESC LIMIT 20";
		} else {
			// A % or _ inside the subject also acts as a wildcard. SQLite's LIKE ignores case for
			// ASCII letters by default, so matching here is looser than the exact = used
			// elsewhere.
			selectQuery = "SELECT  * FROM " + TABLE_SCORE_HISTORY + " WHERE "
					+ KEY_SUBJECT + " LIKE ?" + " ORDER BY "
					+ KEY_SCORE_ID + " DESC LIMIT 20";
			selectionArgs = new String[] { subjectLike };
		}
		Log.e(LOG, selectQuery);
		List<Model_HistoryScore> listModelScoreHistory = null;
		Cursor c = null;
		try {
			listModelScoreHistory = new ArrayList<Model_HistoryScore>();
			c = db.rawQuery(selectQuery, selectionArgs);

			// looping through all rows and adding to list
			if (c.moveToFirst()) {
				do {
					Model_HistoryScore model_HistoryScore = new Model_HistoryScore();

					model_HistoryScore.setScoreID((c.getInt((c
							.getColumnIndex(KEY_SCORE_ID)))));
					model_HistoryScore.setSubjectName(c.getString((c
							.getColumnIndex(KEY_SUBJECT))));
					model_HistoryScore.setScore(c.getString(c
							.getColumnIndex(KEY_SCORE_TAKEN)));
					model_HistoryScore.setDateTime(c.getString(c
							.getColumnIndex(KEY_DATE_TIME)));
					model_HistoryScore.setQuestionType(c.getString(c
							.getColumnIndex(KEY_QUESTION_TYPE)));
					listModelScoreHistory.add(model_HistoryScore);

				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
			closeDB(db);
		}
		return listModelScoreHistory;
	}
	// get all the score for bar chart
	public ArrayList<Integer> getScoreBarChart(String subject) {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<Integer> scoreList = new ArrayList<>();
		String selectQuery = null;

		// "All" gets no special case here: only an exact subject match, and only the 10 newest
		// scores.
		selectQuery = "SELECT  * FROM " + TABLE_SCORE_HISTORY + " WHERE "
				+ KEY_SUBJECT + " =?" + " ORDER BY "
				+ KEY_SCORE_ID + " DESC LIMIT 10";
		Log.e(LOG, selectQuery);
		Cursor c = null;
		try {
			c = db.rawQuery(selectQuery, new String[] { subject });
			if (c.moveToFirst()) {
				do {
					// A score that is not a plain integer, or is null, makes parseInt throw
					// NumberFormatException. The catch below then returns only the scores parsed
					// before it.
					scoreList.add(Integer.parseInt(c.getString(c
							.getColumnIndex(KEY_SCORE_TAKEN))));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
			closeDB(db);
		}
		// The first element is the newest score, because of the DESC order.
		return scoreList;
	}

	// update question and answer
	public int updateQuesAns(Model_QuesAns model_QuesAns) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// The subject is not put, so an update keeps the row's stored subject.
		values.put(KEY_ANS_PK, model_QuesAns.getQuestionID());
		values.put(KEY_QUESTION, model_QuesAns.getQuestion());
		values.put(KEY_OPTION_A, model_QuesAns.getOptionA());
		values.put(KEY_OPTION_B, model_QuesAns.getOptionB());
		values.put(KEY_OPTION_C, model_QuesAns.getOptionC());
		values.put(KEY_OPTION_D, model_QuesAns.getOptionD());
		values.put(KEY_ANSWER, model_QuesAns.getAnswer());

		// updating row

		int updateVal = db.update(TABLE_QUES_ANS, values, KEY_ANS_PK + " = ?",
				new String[] { String.valueOf(model_QuesAns.getQuestionID()) });
		closeDB(db);
		return updateVal;
	}

	// Deleting a question
	public void deleteGivePKQuestionAndAns(String id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The id is bound as an argument; when no row matches, nothing happens.
		db.execSQL("delete from ques_ans where ans_id=?", new Object[] { id });
		closeDB(db);
	}
	public void clearAllQuesAns() {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause deletes every row, but the table itself stays. Score history is not
		// touched.
		db.delete(TABLE_QUES_ANS, null, null);
		closeDB(db);
	}

	public void clearAllScoreHistory() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Clearing rows does not reset AUTOINCREMENT: new score_ids keep counting up from the
		// highest one used before.
		db.delete(TABLE_SCORE_HISTORY, null, null);
		closeDB(db);
	}

	public void closeDB(SQLiteDatabase db) {
		// Checks for null and for an already closed database. In gettingLastRowTableQueAns, db is
		// still null if getWritableDatabase throws.
		if (db != null && db.isOpen())
			db.close();
	}

	public long gettingQuesAnsTableRowCount(String subName) {
        long count;
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "SELECT COUNT(*) FROM " + TABLE_QUES_ANS + " WHERE " + KEY_SUB + " = ?" ;
		// COUNT(*) always yields exactly one row, and simpleQueryForLong reads its first column.
		SQLiteStatement statement = db.compileStatement(sql);
		// String.valueOf turns a null name into the text "null", so a null counts rows whose
		// subject is literally that text.
		statement.bindString(1, String.valueOf(subName));
		count = statement.simpleQueryForLong();
		statement.close();
        closeDB(db);
		return count;
	}
	public long gettingDBCount() {
        long count;
        String testDBSubject = "Maths";
		SQLiteDatabase db = this.getWritableDatabase();
		// The fixed subject is written straight into the SQL, so nothing is bound; this counts the
		// question rows for that one subject.
		String sql = "SELECT COUNT(*) FROM " + TABLE_QUES_ANS + " WHERE " + KEY_SUB + " = '" +testDBSubject + "'" ;
		SQLiteStatement statement = db.compileStatement(sql);
		count = statement.simpleQueryForLong();
		statement.close();
        closeDB(db);
		return count;
	}
	// getting iD from last row
	public String gettingLastRowTableQueAns() {
		String lastQuesID = null;
		Cursor queAnsCursor = null;
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			String selectQuery = "SELECT  * FROM " + TABLE_QUES_ANS;
			queAnsCursor = db.rawQuery(selectQuery, null);
			// Takes whatever row the cursor yields last, with no ORDER BY, and on an empty table
			// the read throws so null is returned. The cursor is closed on both paths.
			queAnsCursor.moveToLast();
			lastQuesID = queAnsCursor
					.getString(queAnsCursor.getColumnIndex(KEY_ANS_PK));
			queAnsCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (queAnsCursor != null)
				queAnsCursor.close();
		}finally {
			closeDB(db);
		}
		// The ans_id comes back as text, or null when the table is empty or the read failed.
		return lastQuesID;
	}
}
