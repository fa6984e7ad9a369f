package com.drateno.anti.entity;

/**
 * 防沉迷事件: 动作(恢复或结束游戏)、事件码、标题和内容
 */
public class Yodo1AntiAddictionEvent {

    /**
     * An untouched event resumes the game, with code 0 and an empty title and content.
     */
    private EventAction action = EventAction.ResumeGame;
    private int eventCode;
    private String title = "";
    private String content = "";

    public EventAction getAction() {
        return action;
    }

    public void setAction(EventAction action) {
        this.action = action;
    }

    public int getEventCode() {
        return eventCode;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public enum EventAction {
        /**
         * value() returns these numbers directly, independent of declaration order.
         */
        ResumeGame(0),
        EndGame(1);

        private final int value;

        EventAction(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
