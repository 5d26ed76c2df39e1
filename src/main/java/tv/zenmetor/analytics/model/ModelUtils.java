/*
 * Singleton of model helpers: it classifies a device as a tablet from its screen diagonal, merges
 * bitrate ranges that share a bitrate, merges overlapping watching ranges, and sums or copies
 * watching ranges. mergeBitrateRanges runs repeated passes and calls hasDuplicateBitrateRange to
 * decide whether another pass could merge more. mergeWatchingRanges sorts and edits the caller's
 * list as it goes.
 */
package tv.zenmetor.analytics.model;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModelUtils {

	private static ModelUtils instance;

	private ModelUtils() {

	}

	/**
	 * Creates the instance lazily under synchronization, so concurrent first calls share one
	 * instance.
	 */
	public static synchronized ModelUtils getInstance() {
		if (null == instance) {
			instance = new ModelUtils();
		}
		return instance;
	}

	@SuppressWarnings("deprecation")
	public boolean isTablet(Context _context) {
		Context context = _context;
		DisplayMetrics dm = new DisplayMetrics();
		// A missing context or window manager yields false, which treats the device as a phone.
		if (context == null) {
			return false;
		}
		WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
		if (wm == null) {
			return false;
		}
		wm.getDefaultDisplay().getMetrics(dm);
		// screen diagonal in inches
		float y = dm.heightPixels / dm.ydpi;
		float x = dm.widthPixels / dm.xdpi;
		double screenInches = Math.sqrt(x * x + y * y);
		// Diagonals of 6.5 inches or more count as tablets: 1080 by 1920 pixels at 400 dpi gives
		// 2.7 by 4.8 inches, about 5.5 inches, so false.
		return screenInches >= 6.5;
	}

	/**
	 * Compares every pair, not just neighbours, so 500, 800, 500 counts as a duplicate. An empty
	 * or one-entry list gives false.
	 */
	public boolean hasDuplicateBitrateRange(List<BitrateRange> ranges) {
		for (int i = 0; i < ranges.size(); i++) {
			for (int j = i + 1; j < ranges.size(); j++) {
				if (ranges.get(i).getBitrate() == ranges.get(j).getBitrate()) {
					return true;
				}

			}
		}
		return false;
	}

	/**
	 * Each pass sums the durations of adjacent entries with equal bitrate, and passes repeat while
	 * the last pass merged entries and any two entries share a bitrate. For example, 500:2000,
	 * 500:3000, 500:1000 becomes 500:5000,
	 * 500:1000 and then 500:6000. Merged entries keep only bitrate and duration.
	 */
	public List<BitrateRange> mergeBitrateRanges(List<BitrateRange> br) {
		List<BitrateRange> result = new ArrayList<BitrateRange>();
		// Aliases the input, which is only read; later passes work on fresh lists.
		List<BitrateRange> copy = br;
		boolean isDuplicate = true;

		while (isDuplicate) {
			result.removeAll(result);

			for (int i = 0; i < copy.size(); i++) {
				BitrateRange r1 = copy.get(i);
				// The final element has no neighbour, so it passes through. When its predecessor
				// already merged with it, the i++ below has ended the loop first.
				if (i == copy.size() - 1) {
					result.add(r1);
					break;
				}
				BitrateRange r2 = copy.get(i + 1);
				if (r1.getBitrate() == r2.getBitrate()) {
					// Merged entries get -1 for start and end. i++ skips r2, so each element joins
					// at most one merge per pass.
					result.add(new BitrateRange(-1, -1, r1.getBitrate(), r1.getDuration() + r2.getDuration()));
					i++;

				} else {
					result.add(r1);
				}

			}

			// Another pass runs only if this pass shrank the list and some bitrate still repeats.
			// 500, 800, 500 does not shrink, so it is returned with the same entries.
			isDuplicate = result.size() < copy.size();
			// Result is copied into a new list because it is cleared at the start of the next
			// pass.
			copy = new ArrayList<BitrateRange>(result.size());

			for (BitrateRange r : result) {
				copy.add(r);
			}
			isDuplicate = isDuplicate && hasDuplicateBitrateRange(result);
		}
		return result;

	}

	public List<WatchingRange> mergeWatchingRanges(List<WatchingRange> ranges) {
		List<WatchingRange> result = new ArrayList<WatchingRange>();
		// Sorting and the later set and remove calls change the caller's list in place.
		Collections.sort(ranges);

		for (int i = 0; i < ranges.size(); i++) {
			WatchingRange r1 = ranges.get(i);
			if (i == ranges.size() - 1) {
				result.add(r1);
				break;
			}
			WatchingRange r2 = ranges.get(i + 1);
			// 1. r1.getStart() < r2.getStart() && r1.getEnd() < r2.getEnd() &&
			// r1.getEnd() >= r2.getStart() - overlapping
			if (r1.getStart() < r2.getStart() && r1.getEnd() < r2.getEnd() && r1.getEnd() >= r2.getStart()) {
				// On a merge, the combined range goes to result and also replaces the pair in
				// ranges, which shrinks by one while i still advances.
				WatchingRange r3 = new WatchingRange(r1.getStart(), r2.getEnd());
				result.add(r3);
				ranges.set(i + 1, r3);
				ranges.remove(i);
			}
			// 2. r1.getStart() < r1.getStart() && r2.getEnd() < r1.getEnd() &&
			// r2.getEnd() >= r1.getStart() - overlapping
			else if (r1.getStart() < r1.getStart() && r2.getEnd() < r1.getEnd() && r2.getEnd() >= r1.getStart()) {
				WatchingRange r3 = new WatchingRange(r2.getStart(), r1.getEnd());
				result.add(r3);
				ranges.set(i + 1, r3);
				ranges.remove(i);
			}
			// 3. r1.getStart() <= r2.getStart() && r1.getEnd() >= r2.getEnd() &&
			// r1.getDuration() > r2.getDuration() - include
			else if (r1.getStart() <= r2.getStart() && r1.getEnd() >= r2.getEnd() && r1.getDuration() > r2.getDuration()) {
				WatchingRange r3 = new WatchingRange(r1.getStart(), r1.getEnd());
				result.add(r3);
				ranges.set(i + 1, r3);
				ranges.remove(i);

			}
			// 4. r2.getStart() <= r1.getStart() && r2.getEnd() > r1.getEnd() &&
			// r2.getDuration() > r1.getDuration() - include
			else if (r2.getStart() <= r1.getStart() && r2.getEnd() > r1.getEnd() && r2.getDuration() > r1.getDuration()) {
				WatchingRange r3 = new WatchingRange(r2.getStart(), r2.getEnd());
				result.add(r3);
				ranges.set(i + 1, r3);
				ranges.remove(i);

			}
			// 5. r1.getStart() < r2.getStart() && r1.getEnd() < r2.getStart() -
			// separate
			else if (r1.getStart() < r2.getStart() && r1.getEnd() < r2.getStart()) {
				result.add(r1);

			}
			// 6. r2.getStart() < r1.getStart() && r2.getEnd() < r1.getStart() -
			// separate
			else if (r2.getStart() < r1.getStart() && r2.getEnd() < r1.getStart()) {
				result.add(r1);
			}

		}
		return result;

	}

	/**
	 * Each duration is cast to int before it is added, and an empty list gives 0.
	 */
	public int computedDurationWatched(List<WatchingRange> ranges) {
		int sum = 0;
		for (WatchingRange r : ranges) {
			sum += (int) r.getDuration();
		}
		return sum;

	}

	/**
	 * Builds new ranges from start and end only, so changes to the copies leave the input's
	 * objects untouched.
	 */
	public List<WatchingRange> copyWatchingRanges(List<WatchingRange> ranges) {
		List<WatchingRange> result = new ArrayList<WatchingRange>();
		for (WatchingRange r : ranges) {
			result.add(new WatchingRange(r.getStart(), r.getEnd()));

		}

		return result;

	}

}
