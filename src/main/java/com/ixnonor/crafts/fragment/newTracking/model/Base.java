/*
 * A read-only model: every field is private with only a getter, nested as Base to Home to Story to
 * Page to Text. Its values can come only from whatever fills the fields directly when the answer
 * is parsed.
 */
package com.ixnonor.crafts.fragment.newTracking.model;

import java.util.List;

/** The stories service's answer: {home:{stories:[{pages:[{..., texts:[{text,bold}]}]}]}}. */
public class Base {
    private Home home;

    public Home getHome() {
        return home;
    }

    public static class Home {
        private List<Story> stories;

        public List<Story> getStories() {
            return stories;
        }
    }

    public static class Story {
        private List<Page> pages;

        public List<Page> getPages() {
            return pages;
        }
    }

    public static class Page {
        private String topImageUrl;
        private String bottomImageUrl;
        private String backgroundColor;
        private String textColor;
        /**
         * This list, like stories and pages above, is null when its key is absent from the answer.
         */
        private List<Text> texts;

        public String getTopImageUrl() {
            return topImageUrl;
        }

        public String getBottomImageUrl() {
            return bottomImageUrl;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getTextColor() {
            return textColor;
        }

        public List<Text> getTexts() {
            return texts;
        }
    }

    public static class Text {
        private String text;
        /**
         * A Boolean object rather than boolean, so it is null when the key is absent and must be
         * checked before unboxing.
         */
        private Boolean bold;

        public String getText() {
            return text;
        }

        public Boolean getBold() {
            return bold;
        }
    }
}
