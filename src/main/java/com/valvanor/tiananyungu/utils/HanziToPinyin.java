/*
 * Splits text into tokens for grouping by initial. Every Chinese character becomes its own token
 * carrying its first toneless lower-case reading, and each run of other characters becomes one
 * token whose pinyin is the run itself. A single shared instance holds the pinyin4j output format,
 * which the private constructor sets once and toPinyin reads for every character.
 */
package com.valvanor.tiananyungu.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * 汉字转拼音，用于按首字母分组（园区、联系人）。
 * 每个汉字是一个 Token，其余连续字符（字母、数字、符号）合成一个 Token，原样作为拼音。
 */
public class HanziToPinyin {

    public static class Token {
        /** 原文 */
        public String source;
        /** 拼音（小写、无声调）；非汉字时为原文 */
        public String pinyin;
        /** 与 pinyin 相同，供按 target 取首字母的调用方使用 */
        public String target;

        /**
         * target starts as the same string as pinyin.
         */
        Token(String source, String pinyin) {
            this.source = source;
            this.pinyin = pinyin;
            this.target = pinyin;
        }
    }

    /**
     * The instance is created eagerly, and callers reach it only through getInstance.
     */
    private static final HanziToPinyin sInstance = new HanziToPinyin();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private HanziToPinyin() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 绿 gives lv.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static HanziToPinyin getInstance() {
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        return getTokens(input);
    }

    /**
     * 空输入返回空列表；否则至少有一个 Token。多音字取第一个读音。
     */
    public ArrayList<Token> getTokens(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        // other collects the current run of non-Chinese characters until a Chinese character or
        // the end of the input flushes it.
        StringBuilder other = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            String pinyin = toPinyin(c);
            if (pinyin == null) {
                other.append(c);
                continue;
            }
            // Flushing the run first keeps tokens in input order; e.g. "A1张b" yields A1, 张
            // (zhang), b.
            if (other.length() > 0) {
                tokens.add(new Token(other.toString(), other.toString()));
                other.setLength(0);
            }
            tokens.add(new Token(String.valueOf(c), pinyin));
        }
        if (other.length() > 0) {
            tokens.add(new Token(other.toString(), other.toString()));
        }
        return tokens;
    }

    private String toPinyin(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // A null reading (a character pinyin4j has no pinyin for) and a bad format both become
            // null, which getTokens treats as a non-Chinese character.
            return readings != null && readings.length > 0 ? readings[0] : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
