/*
 * Converts Chinese text to pinyin in several shapes: initials, full syllables with every
 * alternative reading, one capitalized reading per char, and whole or initial spellings used to
 * file a name under a letter. The three pinyin4j converters build a buffer with one
 * space-terminated token per input char, with commas between a char's alternative readings.
 * discountTheChinese splits that buffer into one reading map per char, and parseTheChineseByObject
 * multiplies the maps into every combined spelling. The chineseToSpell methods use the other
 * pinyin library char by char with no alternatives, and getAlphabet reads the map that
 * chineseToSpellAndFirstSpell builds.
 */
package com.evrirex.counseloroa.base.utils;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 中文与拼音相互转换
 */
public class Pinyin4jUtil {

    /**
     * 汉字转换为汉语拼音首字母，英文字符不变
     *
     * @param chines 汉字
     * @return 拼音
     */
    public static String converterToFirstSpell(String chines) {
        // Chars with code 128 or below are copied as they are; other chars become the first
        // letters of all their readings, comma-separated. A char above 128 with no reading (a null
        // array) leaves an empty token. A null argument throws NullPointerException at
        // toCharArray.
        StringBuffer pinyinName = new StringBuffer();
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            if (nameChar[i] > 128) {
                try {
                    String[] ff = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    if (ff != null) {
                        for (int j = 0; j < ff.length; j++) {
                            pinyinName.append(ff[j].charAt(0));
                            if (j != ff.length - 1) {
                                pinyinName.append(",");
                            }
                        }
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pinyinName.append(nameChar[i]);
            }
            pinyinName.append(" ");
        }
        // The result holds every combination of one initial per char, comma-separated, in hash
        // order rather than input order; a char whose readings start with x and y, followed by
        // 'a', gives the tokens "x,y" and "a" and so "xa,ya" or "ya,xa".
        return parseTheChineseByObject(discountTheChinese(pinyinName.toString()));
    }

    /**
     * 汉字转换为汉语拼音，英文字符不变
     *
     * @param chines 汉字
     * @return 拼音
     */
    public static String converterToSpell(String chines) {
        // This uses the same token scheme as converterToFirstSpell but keeps whole toneless
        // lowercase syllables, so n chars that each have two distinct readings yield 2^n
        // comma-separated spellings.
        StringBuffer pinyinName = new StringBuffer();
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            if (nameChar[i] > 128) {
                try {
                    String[] ff = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    if (ff != null) {
                        for (int j = 0; j < ff.length; j++) {
                            pinyinName.append(ff[j]);
                            if (j != ff.length - 1) {
                                pinyinName.append(",");
                            }
                        }
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pinyinName.append(nameChar[i]);
            }
            pinyinName.append(" ");
        }
        return parseTheChineseByObject(discountTheChinese(pinyinName.toString()));
    }

    /**
     * 汉字转换为汉语拼音，英文字符不变
     *
     * @param chines 汉字
     * @return 拼音
     */
    public static String converterToSpellJustOne(String chines) {
        StringBuffer pinyinName = new StringBuffer();
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            if (nameChar[i] > 128) {
                try {
                    String[] ff = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    if (ff != null) {
                        // Only the last reading in the array is kept, with its first letter
                        // upper-cased; the emptiness check keeps substring(0, 1) from failing on
                        // an empty reading.
                        if (!TextUtils.isEmpty(ff[ff.length - 1])) {
                            pinyinName.append(ff[ff.length - 1].substring(0, 1).toUpperCase() +
                                ff[ff.length - 1].substring(1));
                        } else {
                            pinyinName.append(ff[ff.length - 1]);
                        }
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pinyinName.append(nameChar[i]);
            }
            pinyinName.append(" ");
        }
        // Each token holds a single reading here, so the combination step gives one spelling and
        // the per-char spaces vanish; the tokens "Xx" and "a" join into "Xxa".
        return parseTheChineseByObject(discountTheChinese(pinyinName.toString()));
    }

    /**
     * 解析用逗号分隔的拼音
     *
     * @param pinyinStr
     * @return
     */
    private static List<Map<String, Integer>> discountTheChinese(String pinyinStr) {
        // This splits on the space written after each char; String.split drops trailing empty
        // tokens, so the final separator adds no extra entry.
        String[] na = pinyinStr.split(" ");

        List<Map<String, Integer>> chars = new ArrayList<Map<String, Integer>>();
        for (int j = 0; j < na.length; j++) {
            Map<String, Integer> mapChar = new Hashtable<String, Integer>();
            // Each map's keys are the distinct readings of one char, and a repeated reading only
            // raises its count; parseTheChineseByObject reads just the keys, so duplicates
            // collapse into one spelling.
            String[] py = na[j].split(",");
            for (String string : py) {
                Integer integer = mapChar.get(string);
                if (integer == null) {
                    mapChar.put(string, new Integer(1));
                } else {
                    mapChar.remove(string);
                    int count = integer.intValue() + 1;
                    mapChar.put(string, count);
                }
            }
            chars.add(mapChar);
        }
        return chars;
    }

    /**
     * 利用图遍历原理解析每一种读音
     *
     * @param chars
     * @return 转换成汉语拼音
     */
    private static String parseTheChineseByObject(List<Map<String, Integer>> chars) {
        // first holds the spellings built so far, and each pass pairs every one of them with every
        // key of the next char's map, so the number of results is the product of the per-char key
        // counts.
        Map<String, Integer> first = null;
        for (int i = 0; i < chars.size(); i++) {
            Map<String, Integer> last = new Hashtable<String, Integer>();
            // 第一层，第二层
            if (first != null) {
                // 循环第一层
                for (String keyFirst : first.keySet()) {
                    // 循环第二层
                    for (String keyLast : chars.get(i).keySet()) {
                        // 第一层与第二层组合放入下一层
                        last.put(keyFirst + keyLast, 1);
                    }
                }
                if (last != null && last.size() > 0) {
                    first.clear();
                }
            } else {
                for (String keyLast : chars.get(i).keySet()) {
                    last.put(keyLast, 1);
                }
            }
            if (last != null && last.size() > 0) {
                first = last;
            }
        }
        // The spellings are joined with commas and the trailing comma is cut off; Hashtable
        // iteration order decides the order of the alternatives.
        String zh = "";
        if (first != null) {
            for (String keyZh : first.keySet()) {
                zh = zh + keyZh + ",";
            }
        }
        return zh.length() > 0 ? zh.substring(0, zh.length() - 1) : zh;
    }

    /**
     * newPinyin4j封装起来的工具
     *
     * @param src
     * @return
     */
    public static String chineseToSpell(String src) {
        char[] t1;
        t1 = null;
        String t4 = "";
        // A null or empty src leaves t1 null, so the result is an empty string.
        if (!TextUtils.isEmpty(src)) {
            t1 = src.toCharArray();
        }
        if (t1 != null) {
            for (int i = 0; i < t1.length; i++) {
                String letter = Pinyin.toPinyin(t1[i]);
                if (!TextUtils.isEmpty(letter)) {
                    letter = letter.toLowerCase();
                    // Each char's result is lowercased and then given an upper-case first letter,
                    // which also turns a lone ASCII letter upper-case; results are joined with no
                    // separator, and the emptiness check avoids substring on an empty result.
                    letter = letter.substring(0, 1).toUpperCase() + letter.substring(1);
                }
                t4 += letter;
            }
        }
        return t4;
    }

    /**
     * newPinyin4j封装起来的工具
     *
     * @param src
     * @return
     */
    public static Map<String, String> chineseToSpellAndFirstSpell(String src) {
        // This runs the same per-char conversion as chineseToSpell and also collects the
        // lowercased first letter of each char's result; both strings are empty for a null or
        // empty src.
        char[] t1 = null;
        if (!TextUtils.isEmpty(src)) {
            t1 = src.toCharArray();
        }
        String wholeSpell = "";
        String firstSpell = "";
        Map<String, String> map = new HashMap<>();
        if (t1 != null) {
            for (int i = 0; i < t1.length; i++) {
                String letter = Pinyin.toPinyin(t1[i]);
                if (!TextUtils.isEmpty(letter)) {
                    letter = letter.toLowerCase();
                    firstSpell += letter.substring(0, 1);
                    letter = letter.substring(0, 1).toUpperCase() + letter.substring(1);
                }
                wholeSpell += letter;
            }
        }
        // getAlphabet reads these two keys by name.
        map.put("wholeSpell", wholeSpell);
        map.put("firstSpell", firstSpell);
        return map;
    }

    /**
     * 根据人名获取人员首字母
     *
     * @param name 人名
     * @return 首字母大写
     */
    public static String getAlphabet(String name) {
        String alphabet = "";
        Map<String, String> spell = Pinyin4jUtil.chineseToSpellAndFirstSpell(name);
        String wholeSpell = spell.get("wholeSpell");
        String firstSpell = spell.get("firstSpell");

        // The letter is the upper-cased first char of the whole spelling; anything outside A to Z,
        // including a null or empty name or a leading digit, maps to "#", which PinyinComparator
        // sorts last.
        if (!TextUtils.isEmpty(wholeSpell)) {
            alphabet = wholeSpell.substring(0, 1).toUpperCase();
        }
        if (alphabet.matches("[A-Z]")) {
            return alphabet;
        }
        return "#";
    }
}
