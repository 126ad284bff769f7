/*
 * Takes text input and compares it with the code that the game screen holds for the level index in
 * the current game state.
 */
package com.valroto.home;

import unnamed.InputListener;

final class AnswerListener implements InputListener {

    private GameScreen game;

    AnswerListener(GameScreen game) {
        this.game = game;
    }

    public final void onInput(String answer) {
        boolean correct = answer.equals(GameScreen.getCodes(game)[GameScreen.getGameState().getLevel()]);
        if (!correct) {
            answer.equals("0");
        }
    }
}
