/*
 * Static lookup tables. They hold parallel arrays of subject names and icon resources for each
 * grade group, parallel arrays of cities and their schools, and the cities with tutors.
 */
package com.ralvonia.ralvonia.constant;

import com.ralvonia.ralvonia.R;

/**
 * The subjects of each grade group, in the order of the rows of its activatedSubject table, with
 * an icon at the same index. Grades 9, 10 and 13 take the general list, 11 and 12 the natural or
 * social one.
 */
public class SubjectLists {

    public static final String[] GENERAL_SUBJECTS = {"Biology", "Chemistry", "Physics", "Math", "English", "Civics", "Sat"};
    /**
     * This is the same array object as GENERAL_SUBJECTS, not a copy, so changing an element of one
     * changes the other.
     */
    public static final String[] NATURAL_SUBJECTS = GENERAL_SUBJECTS;
    public static final String[] SOCIAL_SUBJECTS = {"Geography", "History", "English", "Civics", "Sat", "MathSocial", "Economics"};

    public static final int[] GENERAL_ICONS = {R.drawable.biology, R.drawable.chemistry, R.drawable.physics,
            R.drawable.math, R.drawable.english, R.drawable.civics, R.drawable.sat};
    /**
     * It shares the GENERAL_ICONS array, so the natural icons stay index-aligned with the shared
     * subject names.
     */
    public static final int[] NATURAL_ICONS = GENERAL_ICONS;
    /**
     * Index 5, MathSocial, reuses the math icon. Each icon must stay at the index of its subject.
     */
    public static final int[] SOCIAL_ICONS = {R.drawable.geography, R.drawable.history, R.drawable.english,
            R.drawable.civics, R.drawable.sat, R.drawable.math, R.drawable.economics};

    /**
     * schools[i] lists the schools suggested for cities[i].
     */
    public static final String[] cities = {"Addis Ababa", "Adama", "Bahir Dar", "Dessie", "Dire Dawa",
            "Gondar", "Harar", "Hawassa", "Jimma", "Mekelle"};
    /**
     * There must be one row per city in the same order. Both arrays have ten entries, and row 0
     * holds the six Addis Ababa schools.
     */
    public static final String[][] schools = {
            {"Menelik II", "Kokebe Tsibah", "Entoto Amba", "Yekatit 12", "Bole Community", "Nativity Girls"},
            {"Adama Preparatory"},
            {"Tana Haik", "Ghion"},
            {"Hote"},
            {"Sabian"},
            {"Fasiledes"},
            {"Medhanealem"},
            {"Tabor"},
            {"Jiren"},
            {"Atse Yohannes"}};

    // The cities where tutors are offered.
    public static final String[] TUTOR_CITIES = {"Addis Ababa"};
}
