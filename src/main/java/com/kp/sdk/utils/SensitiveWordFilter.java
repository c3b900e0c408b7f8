/*
 * Masks sensitive words in text using a character trie built from the comma-separated asset
 * word.txt. filter loads the words on first use, scans left to right taking the longest match at
 * each position, then replaces every occurrence of each found word with asterisks of the same
 * length and reports the result in a ProductListModel. The trie is a nested HashMap keyed by
 * Character, and each node also holds an "isEnd" entry of "0" or "1". containsSensitive does not
 * load the words itself, so it finds nothing until some filter call has loaded them.
 */
package com.kp.sdk.utils;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import tortetro.banner.PushInitializer;
import app.response.model.ProductListModel;

public final class SensitiveWordFilter {
    public static HashMap trie = null;
    public static boolean loaded = false;

    /**
     * Scans every start position even after a hit; null text throws.
     */
    public static boolean containsSensitive(String text) {
        boolean found = false;
        for (int i = 0; i < text.length(); i++) {
            if (matchLength(text, i) > 0) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Returns an empty model for null or blank text and when no word is found; only on a hit are
     * status, success, available, title (the masked text) and tags (the distinct words found) set.
     */
    public static ProductListModel filter(String text) {
        if (!loaded) {
            loadWords();
        }
        ProductListModel productListModel = new ProductListModel();
        if (text == null || text.trim().isEmpty()) {
            return productListModel;
        }
        HashSet sensitiveWordSet = new HashSet<>();

        for (int i = 0; i < text.length(); i++) {
            int len = matchLength(text, i);
            if (len > 0) {
                sensitiveWordSet.add(text.substring(i, i + len));
                // Example with words "ab" and "abc" and text "xabcd": at i = 1 the match length is
                // 3, "abc" is added, and after the loop's increment the scan resumes at i = 4.
                i += len - 1; // 跳过已处理的区域
            }
        }

        // 统一替换所有敏感词
        for (Object object : sensitiveWordSet) {
            String sensitive = (String) object;
            // 生成对应长度的*号
            String replacement = String.valueOf('*');
            for (int j = 1; j < sensitive.length(); j++) {
                replacement = replacement + "*";
            }
            // Pattern.quote makes regex characters in a word match literally, and replaceAll also
            // masks occurrences the scan skipped over; the replacement holds only asterisks, so it
            // needs no quoting.
            text = text.replaceAll(Pattern.quote(sensitive), replacement);
        }

        if (sensitiveWordSet.size() > 0) {
            productListModel.status = 1;
            productListModel.success = true;
            productListModel.available = true;
            productListModel.title = text;
            productListModel.tags = new ArrayList<>(sensitiveWordSet);
        }
        return productListModel;
    }

    /**
     * Walks the trie from position while chars match. Returns 0 unless some word ends along that
     * path, else the length of the longest word that ends on it.
     */
    public static int matchLength(String text, int position) {
        Map<Object, Object> node = trie;
        boolean isEnd = false;
        int matchLen = 0;
        int wordLen = 0;

        if (node != null) {
            for (int i = position; i < text.length(); i++) {
                // The char is boxed to a Character, matching the keys buildTrie stores, so the
                // "isEnd" String key can never be returned as a child node.
                node = (Map<Object, Object>) node.get(text.charAt(i));
                if (node == null) break;

                matchLen++;
                // Example with words "ab" and "abc" and text "abd": after 'b' the node has isEnd
                // "1", so wordLen becomes 2; 'd' has no child, so 2 is returned.
                if ("1".equals(node.get("isEnd"))) {
                    isEnd = true;
                    wordLen = matchLen;
                }
            }
        }
        matchLen = matchLen < 2 && !isEnd ? 0 : matchLen;
        return isEnd ? wordLen : 0;
    }

    /**
     * Lines are joined with no separator, so words must be comma-separated and a word broken
     * across lines becomes one word. loaded is set true even if the asset is missing, so no reload
     * is tried and no words match.
     */
    public static synchronized void loadWords() {
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = PushInitializer.appContext.getAssets();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(assetManager.open("word.txt"), "utf-8"))) {
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            String words = sb.toString();
            // Spaces around commas are kept, so " foo" and "foo" are different words.
            String[] wordList = words.split(",");
            HashSet<String> sensitiveSet = new HashSet<>(Arrays.asList(wordList));
            buildTrie(sensitiveSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loaded = true;
    }

    /**
     * Shared prefixes share nodes, so "ab" and "ac" hang under one 'a' node; a word that is a
     * prefix of another marks that inner node "1" and keeps its children.
     */
    public static void buildTrie(HashSet<String> sensitiveSet) {
        // Replaces any existing trie rather than adding to it, once the new one is complete.
        HashMap newTrie = new HashMap(sensitiveSet.size()); // 初始化，sensitiveSet为传入的敏感词库集合
        Iterator<String> iterator = sensitiveSet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Map<Object, Object> nowMap = (Map<Object, Object>) newTrie;
            for (int i = 0; i < key.length(); i++) {
                char keyChar = key.charAt(i); // 转换成char型
                Object wordMap = nowMap.get(keyChar);
                if (wordMap != null) { // 存在这个map的话，直接进入下一层循环
                    nowMap = (Map<Object, Object>) wordMap;
                } else { // 不存在的话重新定义一个子map
                    HashMap<Object, Object> newWordMap = new HashMap<>();
                    newWordMap.put("isEnd", "0");
                    nowMap.put(keyChar, newWordMap);
                    nowMap = newWordMap;
                }
                // The end mark is set after descending, so a node first created as an inner node
                // of a longer word is still marked when a shorter word ends on it.
                if (i == key.length() - 1) { // 深度到底
                    nowMap.put("isEnd", "1");
                }
            }
        }
        // Assigned only after building finishes, so a reader of trie sees either the old trie or
        // the complete new one.
        trie = newTrie;
    }
}
