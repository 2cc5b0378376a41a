-- The bundled subject database, src/main/assets/ActivatedSubjectList.db, as a new install has it.
-- Build: python3 -c "import sqlite3; c = sqlite3.connect('src/main/assets/ActivatedSubjectList.db'); c.executescript(open('src/main/db/ActivatedSubjectList.sql').read()); c.close()"
-- ActivatedSubjectDatabase (helper version 16) reads these tables; it never creates them.
PRAGMA user_version = 16;

-- One table per grade category and stream: "activatedSubject" + category + stream.
-- Columns are read by position: 0 subject, 1 downloaded, 2 timeSpent, 4 has_attempted.
-- Row order is the order of SubjectLists' subjects (the home grid shows row i with title i).
CREATE TABLE activatedSubject10 (subject TEXT, downloaded TEXT, timeSpent INTEGER, PaidWait INTEGER, has_attempted INTEGER);
CREATE TABLE activatedSubject12natural (subject TEXT, downloaded TEXT, timeSpent INTEGER, PaidWait INTEGER, has_attempted INTEGER);
CREATE TABLE activatedSubject12social (subject TEXT, downloaded TEXT, timeSpent INTEGER, PaidWait INTEGER, has_attempted INTEGER);

INSERT INTO activatedSubject10 VALUES
    ('Biology10', 'not', 0, 0, 0), ('Chemistry10', 'not', 0, 0, 0), ('Physics10', 'not', 0, 0, 0),
    ('Math10', 'not', 0, 0, 0), ('English10', 'not', 0, 0, 0), ('Civics10', 'not', 0, 0, 0),
    ('Sat10', 'not', 0, 0, 0);
INSERT INTO activatedSubject12natural VALUES
    ('Biology12', 'not', 0, 0, 0), ('Chemistry12', 'not', 0, 0, 0), ('Physics12', 'not', 0, 0, 0),
    ('Math12', 'not', 0, 0, 0), ('English12', 'not', 0, 0, 0), ('Civics12', 'not', 0, 0, 0),
    ('Sat12', 'not', 0, 0, 0);
-- MathSocial12 and Economics12 come last: insertDefaultSubjects appends them on older installs.
INSERT INTO activatedSubject12social VALUES
    ('Geography12', 'not', 0, 0, 0), ('History12', 'not', 0, 0, 0), ('English12', 'not', 0, 0, 0),
    ('Civics12', 'not', 0, 0, 0), ('Sat12', 'not', 0, 0, 0), ('MathSocial12', 'not', 0, 0, 0),
    ('Economics12', 'not', 0, 0, 0);

-- One row per subject and exam year, all locked. Column order as in insertSubject.
CREATE TABLE SubjectAll (Subject TEXT, Year INTEGER, is_trial INTEGER, Status TEXT, is_hidden INTEGER,
    last_status TEXT, Progress INTEGER, PracticedMonth TEXT, PracticedDay INTEGER, GivenHour INTEGER,
    GivenMinute INTEGER, SpentHour INTEGER, SpentMinute INTEGER, Booklet INTEGER);

-- Given time: 3 h for Math, 2 h for the others.
INSERT INTO SubjectAll VALUES
    ('Biology10', 2008, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Biology10', 2009, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Biology10', 2010, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Chemistry10', 2008, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Chemistry10', 2009, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Chemistry10', 2010, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Physics10', 2008, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Physics10', 2009, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Physics10', 2010, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Math10', 2008, 0, 'Locked', 0, '', 0, '-', '', 3, 0, 0, 0, 0),
    ('Math10', 2009, 0, 'Locked', 0, '', 0, '-', '', 3, 0, 0, 0, 0),
    ('Math10', 2010, 0, 'Locked', 0, '', 0, '-', '', 3, 0, 0, 0, 0),
    ('English10', 2008, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('English10', 2009, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('English10', 2010, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Civics10', 2008, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Civics10', 2009, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Civics10', 2010, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Sat10', 2008, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Sat10', 2009, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Sat10', 2010, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Biology12', 2008, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Biology12', 2009, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Biology12', 2010, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Chemistry12', 2008, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Chemistry12', 2009, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Chemistry12', 2010, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Physics12', 2008, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Physics12', 2009, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Physics12', 2010, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Math12', 2008, 0, 'Locked', 0, '', 0, '-', '', 3, 0, 0, 0, 0),
    ('Math12', 2009, 0, 'Locked', 0, '', 0, '-', '', 3, 0, 0, 0, 0),
    ('Math12', 2010, 0, 'Locked', 0, '', 0, '-', '', 3, 0, 0, 0, 0),
    ('English12', 2008, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('English12', 2009, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('English12', 2010, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Civics12', 2008, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Civics12', 2009, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Civics12', 2010, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Sat12', 2008, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Sat12', 2009, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Sat12', 2010, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Geography12', 2008, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Geography12', 2009, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('Geography12', 2010, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('History12', 2008, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('History12', 2009, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0),
    ('History12', 2010, 0, 'Locked', 0, '', 0, '-', '', 2, 0, 0, 0, 0);
-- Version 15 added MathSocial12 2010 and Economics12 2009 (insertMathsEconomics); their other years come in 17.
INSERT INTO SubjectAll VALUES
    ('MathSocial12', 2010, 0, 'Locked', 0, '', 0, '-', '', 3, 0, 0, 0, 0),
    ('Economics12', 2009, 0, 'Locked', 0, '', 0, '-', '', 2, 30, 0, 0, 0);
