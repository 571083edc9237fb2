/*
 * Pages through one list of text quotes, one quote per page, starting at the position given in the
 * intent. The "frag" extra picks which ListCache list is shown. The copy and share buttons both
 * read the quote on the pager's current page.
 */
package synevio.punjabivideostatus.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import synevio.punjabisong.punjabivideostatus.R;
import synevio.punjabivideostatus.Quote;
import synevio.punjabivideostatus.ListCache;

public class ShayariViewActivity extends AppCompatActivity {
	Bundle extras;
	private ViewPager viewPager;
	List<Quote> quotes;
	private ClipboardManager clipboard;
	private ClipData clipData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shayari_view);

		extras = getIntent().getExtras();
		assert extras != null;
		int pos = extras.getInt("pos");
		String fragmentname = extras.getString("frag");

		findViewById(R.id.back).setOnClickListener(this::closeActivity);

		viewPager = findViewById(R.id.viewpager);

		assert fragmentname != null;

		// A name with no matching case leaves quotes null, so the pager has no pages and copy and
		// share do nothing.
		switch (fragmentname) {
			case "EShayariFrag":
				quotes = ListCache.getEnglishShayari();
				break;
			case "PShayariFrag":
				quotes = ListCache.getPunjabiShayari();
				break;
			case "LatestShayariFrag":
				quotes = ListCache.getLatestShayari();
				break;
			case "EStatusFrag":
				quotes = ListCache.getEnglishStatus();
				break;
			case "PStatusFrag":
				quotes = ListCache.getPunjabiStatus();
				break;
			case "LatestStatusFrag":
				quotes = ListCache.getLatestStatus();
				break;
			case "PJokesFrag":
				quotes = ListCache.getPunjabiJokes();
				break;
			case "EJokesFrag":
				quotes = ListCache.getEnglishJokes();
				break;
		}

		ShayariPagerAdapter pagerAdapter = new ShayariPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// ViewPager limits pos to the range of existing pages.
		viewPager.setCurrentItem(pos);

		findViewById(R.id.copy).setOnClickListener(this::copyText);

		findViewById(R.id.share).setOnClickListener(this::shareText);

	}

	private void closeActivity(View view) {
		finish();
	}

	private void copyText(View view) {

		clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		// With no list or an empty one there is nothing to copy, and the clipboard is left as it is.
		if (quotes != null && quotes.size() != 0) {
			// Page index and list index match, because instantiateItem fills page n from
			// quotes.get(n).
			clipData = ClipData.newPlainText("text", quotes.get(viewPager.getCurrentItem()).getText());
			clipboard.setPrimaryClip(clipData);

			Toast.makeText(ShayariViewActivity.this, "Text Copied", Toast.LENGTH_SHORT).show();
		}
	}

	private void shareText(View view) {

		// As with copy, no list or an empty one leaves nothing to share.
		if (quotes == null || quotes.size() == 0) {
			return;
		}
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		// Reads the current page's quote directly.
		sharingIntent.putExtra(Intent.EXTRA_TEXT, quotes.get(viewPager.getCurrentItem()).getText());
		// The chooser lets the user pick which app receives the text.
		startActivity(Intent.createChooser(sharingIntent, "Share App using"));

	}

	private class ShayariPagerAdapter extends PagerAdapter {
		private final LayoutInflater inflater = getLayoutInflater();

		@Override
		public int getCount() {
			// A null list counts as zero pages.
			if (quotes != null) {
				return quotes.size();
			} else {
				return 0;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// The key object instantiateItem returns is the page View itself, so the two are
			// compared directly.
			return view.equals(obj);
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Not attached here; it is added at index 0 below and removed again in destroyItem.
			final View page = inflater.inflate(R.layout.shayriview_list, view, false);
			assert page != null;
			TextView tv = page.findViewById(R.id.txtStatus);
			// Any exception here is ignored, and the page keeps the layout's default text.
			try {
				tv.setText(quotes.get(position).getText());
			} catch (Exception ignored) {

			}
			((ViewPager) view).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				// The pager gets one more listener each time a page is created; this callback and
				// the two below are empty.
				@Override
				public void onPageSelected(int position) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

			view.addView(page, 0);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView((View) object);
		}
	}
}
