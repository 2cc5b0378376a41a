/*
 * Immutable holder for one question row, all set in the constructor and read through getters. It
 * holds the number, an optional instruction, the question text, four choices, the answer letter
 * and the explanation.
 */
package com.ralvonia.ralvonia.model2;

/**
 * One question of a downloaded year file. Each text may also name an image ("z_...") or hold
 * HTML. The answer is the letter of the right choice, "A" to "D". The instruction is only filled
 * for the priority subjects, whose tables carry it.
 */
public class DataQuestion {
    private int num;
    private String instruction;
    private String question;
    private String choice1;
    private String choice2;
    private String choice3;
    private String choice4;
    /**
     * The answer is held as a letter, not as a choice index or the choice text, so a check must
     * compare it with the letter of the tapped choice.
     */
    private String answer;
    private String description;

    public DataQuestion(int num, String instruction, String question, String choice1, String choice2,
                        String choice3, String choice4, String answer, String description) {
        this.num = num;
        this.instruction = instruction;
        this.question = question;
        this.choice1 = choice1;
        this.choice2 = choice2;
        this.choice3 = choice3;
        this.choice4 = choice4;
        this.answer = answer;
        this.description = description;
    }

    public int getNum() {
        return num;
    }

    /**
     * This getter passes on whatever the constructor got, and the class supplies no default for
     * subjects without an instruction.
     */
    public String getInstruction() {
        return instruction;
    }

    public String getQuestion() {
        return question;
    }

    public String getChoice1() {
        return choice1;
    }

    public String getChoice2() {
        return choice2;
    }

    public String getChoice3() {
        return choice3;
    }

    public String getChoice4() {
        return choice4;
    }

    public String getAnswer() {
        return answer;
    }

    public String getDescription() {
        return description;
    }
}
