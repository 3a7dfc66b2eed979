/*
 * Turns chat text into display text with inline smiley images and styled reply and @-mention
 * prefixes. Smiley markers are bracketed names from [0.gif] to [115.gif]; a regex built once at
 * class load finds them, and each match is overlaid with an ImageSpan whose bitmap is decoded from
 * the gif/ asset folder. buildReplyText assembles the reply header, mentions and body before
 * running that pass, and convertImgTagsToSmileyText rewrites faces img tags into the same bracket
 * form. init(Context) must run before any image is built, since bitmaps and sizing use the stored
 * context.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * @describe 表情, @等回复处理类
 */
public class SmileyAtReplyParser {

	/**
	 * Created lazily by getInstance(); the object holds no state of its own, as all data here is
	 * static.
	 */
	private static SmileyAtReplyParser instance;

	/**
	 * Set by init(); read for resources, display metrics and assets when smiley spans are built.
	 */
	private static Context mContext;
	private static final String gifDir = "gif" + File.separator;

    /**
     * Builds the marker strings once, index i giving "[i.gif]". It runs during static
     * initialisation of smileyTexts, so smileyCount must be assigned above that field and
     * smileyPattern must stay below it, or the count would read 0 and the pattern builder would
     * see a null array.
     */
    private static final String[] createSmileyTexts() {
        if (smileyTexts == null) {
            smileyTexts = new String[smileyCount];
            for (int i = 0; i < smileyCount; i ++) {
                smileyTexts[i] = "[" + i + ".gif]";
            }
        }
        return smileyTexts;
    }

    private static int smileyCount = 116;
	private static String[] smileyTexts = createSmileyTexts();
	private static Pattern smileyPattern = createSmileyPattern();
	
	/**
	 * Matches an opening img tag and captures its attributes; a separate closing </img> does not
	 * match.
	 */
	private static final String imgTagRegex = "<\\s*img\\s+([^>]*)\\s*>";

	private SmileyAtReplyParser() {

	}

	public static void init(Context context) {
		mContext = context;
	}

	public static SmileyAtReplyParser getInstance() {
		if (instance == null) {
			instance = new SmileyAtReplyParser();
		}
		return instance;
	}

    public static CharSequence buildReplyText(String content, Group<ForwardMember> replyMembers, String replySenderName, String replyContent) {
        List<Object> target = new ArrayList<>();
        // With null or blank replyContent the whole header is skipped, the sender name included.
        if(replyContent!=null && replyContent.trim().length()>0){
            target.add(0, new Snippet.SpliceModel(replyContent, null){
                {
                    setTextColor(0xFF225BA9);
                }
            });
            target.add(0, new Snippet.SpliceModel(" 回复 ", null){
                {
                    setTextColor(0xFF959595);
                }
            });
            target.add(0, new Snippet.SpliceModel(replySenderName, null){
                {
                    setTextColor(0xFF225BA9);
                }
            });
            target.add(" : ");
        }

        if (replyMembers != null && !replyMembers.isEmpty()) {
            for(int i=0; i<replyMembers.size(); i++){
                // Members whose at-name is null or empty add nothing rather than a bare "@ ".
                if(!TextUtils.isEmpty(replyMembers.get(i).getAtMbrName())){
                    Snippet.SpliceModel atModel = new Snippet.SpliceModel("@" + replyMembers.get(i).getAtMbrName() + " ", null);
                    atModel.setTextColor(0xFF3D92BC);
                    target.add(atModel);
                }
            }
        }
        target.add(content);
        return toSmileySpannable(Snippet.splice(target.toArray()));
    }

    /**
     * Null or empty input comes back unchanged, whereas buildSmileySpannable would turn an empty
     * string into null.
     */
    public static CharSequence toSmileySpannable(CharSequence text){
        if (text == null || text.length() == 0) {
            return text;
        }
        // 20 is a size in dp, converted to pixels for the current display.
        return buildSmileySpannable(text, 20);
    }


	/**
	 * Parses a text document and replaces smiley texts with the appropriate
	 * images.
	 * 
	 * @param text
	 *            a text document to process
	 * @return a Spannable document which includes the original characters and
	 *         any smiley images
	 */
	public CharSequence parseSmileys(final CharSequence text) {
		// Unlike toSmileySpannable, an empty input here yields null.
		return buildSmileySpannable(text, 20);
	}

	/**
	 * Internal method for doing the parsing / smiley replacement.
	 * 
	 * @param text
	 *            a text document to process
	 * @param smileyDrawablePixels
	 *            the size to load a smiley at
	 * @return a Spannable document which includes the original characters and
	 *         any smiley images
	 */
	private static CharSequence buildSmileySpannable(final CharSequence text,
			final int smileyDrawablePixels) {
		// Null or empty text yields null, not the input.
		if (text == null || text.length() == 0) {
			return null;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// Match offsets index both builder and textString, which hold the same characters as text.
		Matcher regtex = smileyPattern.matcher(text);
		final String textString = new String(text.toString());
		
		while (regtex.find()) {
			ImageSpan imageSpan = null;
			if (smileyDrawablePixels > 0) {
				// Pixel edge of the square smiley, derived from the dp size and the display
				// metrics by ContextUtil.dip2px.
				final int px = ContextUtil.dip2px(mContext.getResources().getDisplayMetrics(), smileyDrawablePixels);

				// The match minus its brackets names the asset, so "[12.gif]" becomes "12.gif",
				// loaded from gif/12.gif.
				Bitmap bitmap = loadSmileyBitmap(mContext,textString.substring(regtex.start() + 1, regtex.end() - 1));
				BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
				// These bounds force a px-by-px square whatever the bitmap's own size.
				drawable.setBounds(0, 0, px, px);
				imageSpan = new ImageSpan(drawable);
			}
			else {
				imageSpan = new ImageSpan(mContext, ((BitmapDrawable) null)
						.getBitmap());
			}
			
			// The span covers the marker characters, which stay in the text beneath the image;
			// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside it.
			builder.setSpan(imageSpan, regtex.start(), regtex.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return builder;
	}

	/**
	 * 将消息中<img src=faces/24.gif>的标签转换为[24.gif]的表情文本形式。 如将Hey, this message is <img
	 * src="faces/16.gif"></img>的消息转换为Hey, this message is [16.gif]
	 * 
	 * @param text
	 *            要处理的字符串
	 * 
	 * @return 要显示EmojiText的字符串
	 */
	public static String convertImgTagsToSmileyText(final String text) {
		// Null or empty input gives an empty string, never null.
		if (text == null || text.length() == 0) {
			return "";
		}
		
		String result = new String(text);
		// 找出文本中所有img标签的匹配项
		Pattern pattern = Pattern.compile(imgTagRegex);
		Matcher matcher = pattern.matcher(text);
		// Matching runs on the unchanged text while replacements go into result, so earlier
		// replacements do not shift the offsets of later matches.
		while (matcher.find()) {
			String imgStr = text.substring(matcher.start(), matcher.end());
			String smileyIdStr = new String();
			// Tags lacking either "faces" or ".gif" are left as they are. For a matching tag every
			// digit in it is concatenated in order, so src="faces/16.gif" gives "16"; digits
			// elsewhere in the tag join the same string.
			if (imgStr.contains("faces") && imgStr.contains(".gif")) {
				for (char c : imgStr.toCharArray()) {
					if (Character.isDigit(c)) {
						smileyIdStr += c;
					}
				}
				// String.replace swaps every identical copy of this tag at once, so a later match
				// with the same text finds nothing left to replace.
				result = result.replace(imgStr, "[" + smileyIdStr + ".gif]");
			}
		}
		
		return result;
	}

    /**
     * Opens gif/ plus smileyFace from the app assets and decodes it. Returns null when opening or
     * reading throws IOException, after printing the trace, and decodeStream also gives null for
     * undecodable data.
     */
    public static Bitmap loadSmileyBitmap(Context context, String smileyFace) {
        AssetManager am = context.getResources().getAssets();
        InputStream is;
        Bitmap bitmap = null;
        try {
            is = am.open(gifDir + smileyFace);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private static Pattern createSmileyPattern() {
		// Builds "(q0|q1|...|q115)" where each q is Pattern.quote of a marker, so brackets and
		// dots match literally. The trailing '|' left by the loop is overwritten by the closing
		// parenthesis, and the capacity argument is only an initial size hint.
		StringBuilder patternString = new StringBuilder(smileyTexts.length * 3);
		patternString.append('(');
		for (String s : smileyTexts) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		patternString.replace(patternString.length() - 1, patternString
				.length(), ")");
		return Pattern.compile(patternString.toString());
	}

}
