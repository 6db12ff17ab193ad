/*
 * Keeps a pool of single letters taken from random dictionary words and hands them out one at a
 * time. The constructor seeds the pool with two words. Each word is accepted only when its stored
 * checksum matches the one recomputed here. nextLetter adds another word when three or fewer
 * letters remain, then removes a random letter and returns it uppercased.
 */
package com.miderel.jumpyword.game;

import android.content.Context;

import com.miderel.jumpyword.data.WordDatabase;

import java.util.ArrayList;
import java.util.Random;
import java.util.StringTokenizer;

public class WordPicker {
    private ArrayList<String> letters;
    private WordDatabase wordDatabase;

    public WordPicker(Context context) {
        letters = new ArrayList<>();
        wordDatabase = new WordDatabase(context);
        loadValidWord();
        loadValidWord();
    }

    private void addLetters(String word) {
        char[] letterList = word.toCharArray();
        for (char c : letterList) {
            letters.add(Character.toString(c));
        }
    }

    private void loadValidWord() {
        // Entries are "<checksum>-<word>"; retry until the checksum matches
        String s = wordDatabase.randomWord();
        StringTokenizer tokenizer = new StringTokenizer(s, "-");
        Integer hash = Integer.valueOf(tokenizer.nextToken());
        String word = tokenizer.nextToken();
        // Same formula as WordDatabase.isValidWord; the two must change together.
        int generatedHash = (word.charAt(word.length() - 1) * 2 / 3) + (word.charAt(0) * 3) + ((word.length() / 2) * 4) + ((word.charAt(word.length() - 2) + word.charAt(1)) / 2);
        if (generatedHash == hash) {
            addLetters(word);
        } else {
            // Each mismatch draws a fresh random row, and the method returns only once a row's
            // checksum matches.
            loadValidWord();
        }
    }

    public String nextLetter() {
        // Example: with 3 letters left, a 5-letter word raises the pool to 8 before one is taken,
        // so nextInt never gets a bound of 0.
        if (letters.size() <= 3) {
            loadValidWord();
        }
        int i = new Random().nextInt(letters.size());
        String s = letters.get(i);
        letters.remove(i);
        return s.toUpperCase();
    }
}
