/*
 * Mutable holder of the quiz's health and points. The setters store any value unchecked, leaving
 * every range rule, such as ending at zero health, to the caller.
 */
package com.solroza.burdic_lite.quiz;

/**
 * Health and points of the current quiz game. A new game starts with 5 health and no points.
 */
public class GameState {

    private int health = 5;
    private int points = 0;

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
