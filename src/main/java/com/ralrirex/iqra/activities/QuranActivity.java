/*
 * Shows the list of suras from the database and lets the user filter it through a search bar.
 * Tapping a sura opens SuraActivity, with the sura and translator details passed as intent extras.
 * Bookmarks are kept in the "book_mark" preferences as a single "book_mark_list" string of
 * comma-terminated "suraIndex:bookmarked" entries. The bookmark button lists these entries in a
 * dialog: a tap opens the sura, and a long press removes the entry after confirmation. onStart
 * sets the bookmark icon from whether any entry remains, and removeBookmark switches it off when
 * the last one goes.
 */
package com.ralrirex.iqra.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.adapters.BookMarksAdapter;
import com.ralrirex.iqra.adapters.SurasAdapter;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;
import com.ralrirex.iqra.sqlite.model.SuraMetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QuranActivity extends Activity {

	/**
	 * Created near the end of onCreate and closed in onPause; every sura list, sura lookup and
	 * translator lookup in this class goes through it.
	 */
	private DatabaseHelper dbHelper = null;
	private SimpleCursorAdapter dataAdapter = null;
	private ListView listSuras = null;
	/**
	 * Adapter whose filter is driven by the search text; closing the search replaces it with a
	 * new, unfiltered adapter.
	 */
	private SurasAdapter adapter = null;
	RelativeLayout dropDownLanguage = null;
	RelativeLayout dropDownTranslatedBy = null;
	ImageView buttonSearch = null;
	ImageView buttonCloseSearch = null;
	ImageView buttonBack = null;
	RelativeLayout searchBar = null;
	EditText searchEditText = null;
	Typeface arabicFont = null;
	View touchAble = null;
	ImageView buttonBookMark = null;
	Dialog bookmarkDialog;

	ListView listViewLanguages = null;
	ListView listViewTranslatedBy = null;
	TextView selectLanguage = null;
	TextView selectTranslatedBy = null;
	TextView buttonDone = null;
	String selectedLanguage = null;
	String selectedTranslator = null;
	/**
	 * Rebuilt from preferences each time the bookmark dialog opens; removeBookmark removes from
	 * it, and confirmDialog checks its size to decide whether to close the dialog.
	 */
	List<SuraMetaData> listBookMarksDetails = null;
	BookMarksAdapter bookmarkadapter = null;
	AlertDialog removeConfirmDialog;
	/**
	 * Sent with every sura launch; it stays -1 until a translator lookup runs and then keeps the
	 * last looked-up value across later taps.
	 */
	private int Translator_id = -1;

	/**
	 * Applies the language stored under "Language_Type" to the app resources and the default
	 * locale; when nothing is stored, or the value is empty, the device locale is left as it is.
	 */
	public void changeLang() {
		SharedPreferences languagePreferences = getSharedPreferences("Language", MODE_PRIVATE);
		if (!languagePreferences.contains("Language_Type")) {
			return;
		}
		String lang = languagePreferences.getString("Language_Type", "");
		if (lang.equalsIgnoreCase("")) {
			return;
		}
		Locale myLocale = new Locale(lang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView so that the inflated layout picks up strings for the
		// chosen locale.
		changeLang();
		setContentView(R.layout.activity_quran);
		((TextView) findViewById(R.id.title)).setTypeface(MainActivity.engFont);

		buttonBack = (ImageView) findViewById(R.id.button_back);
		buttonSearch = (ImageView) findViewById(R.id.button_search);
		searchBar = (RelativeLayout) findViewById(R.id.search_bar);
		buttonCloseSearch = (ImageView) findViewById(R.id.button_close_search);
		searchEditText = (EditText) findViewById(R.id.text_search);
		touchAble = findViewById(R.id.touch_able);
		buttonBookMark = (ImageView) findViewById(R.id.button_bookmark);
		buttonBack = (ImageView) findViewById(R.id.button_back);

		buttonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				QuranActivity.this.finish();
			}
		});

		LinearLayout list_layout = (LinearLayout) findViewById(R.id.list_view_layout);

		buttonBookMark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = getSharedPreferences("book_mark",
						Context.MODE_PRIVATE);
				// True only when the stored list contains a ":", meaning at least one entry; a
				// missing key, or an empty string left after removals, counts as no bookmarks.
				Boolean flag = sharedPreferences.contains("book_mark_list") ? sharedPreferences
						.getString("book_mark_list", "").contains(":") : false;
				if (flag) {

					showBookMarksOptions();
				}

				else {
					Toast.makeText(QuranActivity.this, getResources().getString(R.string.no_bookmark_found), Toast.LENGTH_SHORT).show();
				}
			}
		});

		buttonSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				searchBar.setVisibility(View.VISIBLE);
				closeSettingsDropdown();
				listSuras.setEnabled(true);
				touchAble.setVisibility(View.GONE);
			}
		});

		buttonCloseSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				searchEditText.setText("");
				// Reloads all suras into a fresh adapter, which drops the filtered results so the
				// full list shows again.
				listSuras = (ListView) findViewById(R.id.list_sura);
				adapter = new SurasAdapter(QuranActivity.this,
						dbHelper.getAllSuras(), arabicFont);
				listSuras.setAdapter(adapter);
				searchBar.setVisibility(View.GONE);
			}
		});

		buttonBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				QuranActivity.this.finish();
			}
		});
		// The helper must exist before displaySurasList, which queries it straight away.
		dbHelper = new DatabaseHelper(getApplicationContext());
		displaySurasList();
	}

	/**
	 * Parses the stored list into SuraMetaData objects, each loaded by sura ID with its bookmarked
	 * value attached, then shows the dialog; for example "3:12,7:40," yields sura "3" with
	 * bookmarked 12 and sura "7" with bookmarked 40.
	 */
	private void showBookMarksOptions() {

		listBookMarksDetails = new ArrayList<SuraMetaData>();
		SharedPreferences sharedPreferences = getSharedPreferences("book_mark",
				Context.MODE_PRIVATE);
		if (sharedPreferences.contains("book_mark_list")) {
			String favourite_list = sharedPreferences.getString(
					"book_mark_list", "");
			String[] ids = favourite_list.split(",");

			for (int i = 0; i < ids.length; i++) {
				String id = ids[i];
				// Skips empty pieces, such as those produced by a leading comma or two commas in a
				// row.
				if (!id.equals("")) {
					String suraID = id.split(":")[0];
					String bookmarked = id.split(":")[1];

					SuraMetaData suraMetaData = dbHelper.getSuraByID(suraID);
					suraMetaData.setBookmarked(Integer.parseInt(bookmarked));

					listBookMarksDetails.add(suraMetaData);
				}
			}
			showBookMarkDialog();
		} else {
			Toast.makeText(this, getResources().getString(R.string.no_bookmark_found), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onPause() {
		// The helper is closed before the activity leaves the foreground; later queries from list
		// taps and search reuse the same dbHelper object.
		dbHelper.closeDB();
		super.onPause();
	}

	private void showBookMarkDialog() {

		// A new dialog is built on each open and held in a field so that the item click and
		// confirmDialog can dismiss it.
		bookmarkDialog = new Dialog(this);
		bookmarkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bookmarkDialog.setContentView(R.layout.dialog_bookmark);

		ListView listViewBookmarks = (ListView) bookmarkDialog
				.findViewById(R.id.list_view_bookmarks);
		bookmarkadapter = new BookMarksAdapter(this, listBookMarksDetails);
		listViewBookmarks.setAdapter(bookmarkadapter);

		listViewBookmarks.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				SuraMetaData o = (SuraMetaData) a.getItemAtPosition(position);
				Intent intent = new Intent(QuranActivity.this,
						SuraActivity.class);
				intent.putExtra("SuraMetaData", o);
				// Looks up a translator only when a language is set; otherwise the current
				// Translator_id is sent unchanged, which is -1 until a lookup has run.
				if (selectedLanguage != null) {
					Translator_id = dbHelper.getTranslatorID(
							selectedLanguage, selectedTranslator);
				}
				intent.putExtra("Translator_id", Translator_id);
				intent.putExtra("selectedLanguage", selectedLanguage);
				intent.putExtra("selectedTranslator", selectedTranslator);
				// Dismissed before launching so the dialog is not still showing when the user
				// returns.
				bookmarkDialog.dismiss();
				startActivity(intent);
			}
		});

		listViewBookmarks
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						SuraMetaData o = (SuraMetaData) parent
								.getItemAtPosition(position);
						confirmDialog(o);
						// Returning true consumes the long press, so the item click listener does
						// not also fire.
						return true;
					}
				});

		bookmarkDialog.show();
	}

	/**
	 * On "yes" the bookmark is removed. The confirm dialog is dismissed when no entries remain,
	 * and the bookmark dialog closes once its list is empty. On "no" nothing changes.
	 */
	public void confirmDialog(final SuraMetaData content) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					if (!removeBookmark(content)) {
						removeConfirmDialog.dismiss();
					}
					if (listBookMarksDetails.size() == 0) {
						bookmarkDialog.dismiss();
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
                    break;
                }
            }
        };
		removeConfirmDialog = new AlertDialog.Builder(QuranActivity.this)
				.setMessage(getResources().getString(R.string.are_you_sure_bookmark))
				.setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
				.setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
	}

	/**
	 * Rebuilds the stored entry text from the sura index and bookmarked value, so these must match
	 * what was saved exactly. It returns true while other entries remain, and returns false after
	 * the last one is removed, switching the icon back to the plain bookmark.
	 */
	private Boolean removeBookmark(SuraMetaData content) {
		String bookMarkContent = content.getIndex() + ":"
				+ content.getBookmarked();
		String content_id = bookMarkContent + ",";
		SharedPreferences sharedPreferences = getSharedPreferences("book_mark",
				Context.MODE_PRIVATE);
		// Example: the list "1:5,11:5," with content 1:5 becomes ",1:5,11:5,", then ",11:5," after
		// the replace, then "11:5," after substring(1). If the entry is absent, the list is saved
		// unchanged.
		String favouriteList = sharedPreferences
				.getString("book_mark_list", "");
		// Match whole entries only, so removing "1:5," keeps "11:5," intact
		favouriteList = ("," + favouriteList).replace("," + content_id, ",").substring(1);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("book_mark_list", favouriteList);
		// commit writes synchronously, so onStart and the next dialog open read the updated list.
		editor.commit();
		// Removes the same object the adapter showed, then refreshes the dialog's list view.
		listBookMarksDetails.remove(content);
		bookmarkadapter.notifyDataSetChanged();
		if (favouriteList.contains(":")) {
			return true;
		}
		buttonBookMark.setImageResource(R.drawable.bookmark);

		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		SharedPreferences sharedPreferences = getSharedPreferences("book_mark",
				Context.MODE_PRIVATE);
		Boolean flag = sharedPreferences.contains("book_mark_list") ? sharedPreferences
				.getString("book_mark_list", "").contains(":") : false;
		if (flag) {
			buttonBookMark.setImageResource(R.drawable.bookmark_on);
		} else {
			buttonBookMark.setImageResource(R.drawable.bookmark);
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press only hides the search bar and leaves the typed text and filter in
		// place; the next one leaves the activity.
		if (searchBar.getVisibility() == View.VISIBLE) {
			searchBar.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect dialogBounds = new Rect();

		if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
			listSuras.setEnabled(true);
			touchAble.setVisibility(View.GONE);
			return false;
		}

		return super.onTouchEvent(event);
	}

	private void closeSettingsDropdown() {
	}

	private void openSettingsDropdown() {
	}

	private void openLanguageDropdown() {
		if (dropDownLanguage.getVisibility() != View.VISIBLE) {
			ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f,
					1.0f);
			animation.setDuration(200);
			dropDownLanguage.startAnimation(animation);
			dropDownLanguage.setVisibility(View.VISIBLE);
		}
	}

	private void closeLanguageDropdown() {
		if (dropDownLanguage.getVisibility() == View.VISIBLE) {
			ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f,
					0.0f);
			animation.setDuration(200);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					dropDownLanguage.setVisibility(View.GONE);
				}
			});
			dropDownLanguage.startAnimation(animation);

		}
	}

	private void openTranslatedByDropdown() {
		if (dropDownTranslatedBy.getVisibility() != View.VISIBLE) {
			ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f,
					1.0f);
			animation.setDuration(200);
			dropDownTranslatedBy.startAnimation(animation);
			dropDownTranslatedBy.setVisibility(View.VISIBLE);
		}
	}

	private void closeTranslatedByDropdown() {
		if (dropDownTranslatedBy.getVisibility() == View.VISIBLE) {
			ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f,
					0.0f);
			animation.setDuration(200);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					dropDownTranslatedBy.setVisibility(View.GONE);
				}
			});
			dropDownTranslatedBy.startAnimation(animation);

		}
	}

	// Method to display Suras List in Quran Activity
	private void displaySurasList() {
		arabicFont = Typeface.createFromAsset(getAssets(),
				"fonts/arabic_font.ttf");

		listSuras = (ListView) findViewById(R.id.list_sura);
		adapter = new SurasAdapter(QuranActivity.this, dbHelper.getAllSuras(),
				arabicFont);
		listSuras.setAdapter(adapter);
		registerForContextMenu(listSuras);
		listSuras.setTextFilterEnabled(true);
		// Refilters the list on every text change, using the full query string each time.
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				System.out.println("Text [" + s + "] - Start [" + start
						+ "] - Before [" + before + "] - Count [" + count + "]");
				// For example, deleting from "Ba" to "B" gives before 1 and count 0, so the data
				// is reset and then filtered by "B".
				if (count < before) {
					// We're deleting char so we need to reset the adapter data
					adapter.resetData();
				}

				adapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		listSuras.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				SuraMetaData o = (SuraMetaData) a.getItemAtPosition(position);
				Intent intent = new Intent(QuranActivity.this,
						SuraActivity.class);
				intent.putExtra("SuraMetaData", o);
				// "None" means no translation, so the translator lookup is skipped and the
				// previous Translator_id is sent.
				if (selectedLanguage != null) {
					if (!selectedLanguage.equals("None")) {
						Translator_id = dbHelper.getTranslatorID(
								selectedLanguage, selectedTranslator);
					}
				}
				intent.putExtra("Translator_id", Translator_id);
				intent.putExtra("selectedLanguage", selectedLanguage);
				intent.putExtra("selectedTranslator", selectedTranslator);
				startActivity(intent);
			}
		});
	}
}
