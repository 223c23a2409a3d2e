/*
 * Static helpers for a media picker screen. They style an empty-list hint, parse an integer or
 * fall back to zero, and pick a selection-limit message by media type. Two file-name helpers
 * change the text after the last dot, and one of them uses TimeUtil for its timestamp.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureMimeType;

import java.util.regex.Pattern;

public class PictureUtils {
	
	public static void setEmptyHint(TextView emptyHint, int mediaType) {
		// The hint's existing text is trimmed and then placed after the resource title. Calling
		// this twice on the same view therefore adds the title a second time.
		String sourceHint = emptyHint.getText().toString().trim();
		String resourceHint = mediaType == PictureMimeType.ofAudio() 
				? emptyHint.getContext().getString(R.string.picture_empty_audio_title)
				: emptyHint.getContext().getString(R.string.picture_empty_title);
		String completeHint = resourceHint + sourceHint;
		SpannableString spannableString = new SpannableString(completeHint);
		RelativeSizeSpan span = new RelativeSizeSpan(0.80f);
		// The span runs from the end of the title to the end of the text. For example, a
		// 10-character title and a 5-character hint give a span over 10 to 15. Only the original
		// hint shrinks to 80% size.
		spannableString.setSpan(span, resourceHint.length(), completeHint.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		emptyHint.setText(spannableString);
	}

	/**
	 * 字符串转整数
	 * @param number String
	 * @return int
	 */
	public static int parseIntOrZero(String number){
		// The pattern is an optional sign followed by one or more digits, so "+12" gives 12 and
		// "12a" or "" gives 0. A digit string outside int range still matches, and Integer.valueOf
		// then throws NumberFormatException.
		final String regex = "^[-\\+]?[\\d]+$";
		if(Pattern.compile(regex).matcher(number).matches()){
			return Integer.valueOf(number);
		}
		return 0;
	}
	
	/**
	 * 最大数提醒
	 */
	@SuppressLint("StringFormatMatches")
	public static String getMaxNumMessage(Context context, String mimeType, int maxNumber) {
		// Video is checked before audio, so a type that both tests accept gets the video message.
		if (PictureMimeType.isHasVideo(mimeType)) {
			return context.getString(R.string.picture_message_video_max_num, maxNumber);
		}
		else if (PictureMimeType.isHasAudio(mimeType)) {
			return context.getString(R.string.picture_message_audio_max_num, maxNumber);
		}
		else {
			return context.getString(R.string.picture_message_max_num, maxNumber);
		}
	}
	
	
	public static String appendTimestampToName(String fileName) {
		// The split is at the last dot, so "a.b.jpg" becomes "a.b_" plus the timestamp plus
		// ".jpg". A name with no dot makes substring throw.
		String before = fileName.substring(0, fileName.lastIndexOf("."));
		String after = fileName.substring(fileName.lastIndexOf("."));
		return new StringBuffer().append(before)
				.append("_")
				.append(TimeUtil.currentTimestamp())
				.append(after)
				.toString();
	}
	
	/**
	 * 替换文件名后缀
	 * @param fileName String
	 * @param extension String
	 * @return String
	 */
	public static String replaceExtension(String fileName, String extension) {
		// The extension is appended as given, so it must carry its own dot: "photo.png" with
		// ".jpg" gives "photo.jpg".
		String before = fileName.substring(0, fileName.lastIndexOf("."));
		return new StringBuffer().append(before).append(extension).toString();
	}
}
