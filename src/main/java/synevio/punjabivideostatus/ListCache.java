package synevio.punjabivideostatus;

import java.util.List;

/**
 * The quote lists loaded so far, one per tab. Each tab's fragment stores its whole list after
 * every page, and ShayariViewActivity reads the list of the tab it was opened from (its "frag"
 * extra). A list is null until its tab has loaded a page.
 */
public class ListCache {
    private static List<Quote> punjabiShayari;
    private static List<Quote> englishShayari;
    private static List<Quote> latestShayari;
    private static List<Quote> punjabiStatus;
    private static List<Quote> englishStatus;
    private static List<Quote> latestStatus;
    private static List<Quote> punjabiJokes;
    private static List<Quote> englishJokes;

    // "PShayariFrag"
    public static void setPunjabiShayari(List<Quote> quotes) {
        punjabiShayari = quotes;
    }

    public static List<Quote> getPunjabiShayari() {
        return punjabiShayari;
    }

    // "EShayariFrag"
    public static void setEnglishShayari(List<Quote> quotes) {
        englishShayari = quotes;
    }

    public static List<Quote> getEnglishShayari() {
        return englishShayari;
    }

    // "LatestShayariFrag"
    public static void setLatestShayariList(List<Quote> quotes) {
        latestShayari = quotes;
    }

    public static List<Quote> getLatestShayari() {
        return latestShayari;
    }

    // "PStatusFrag"
    public static void setQuoteList(List<Quote> quotes) {
        punjabiStatus = quotes;
    }

    public static List<Quote> getPunjabiStatus() {
        return punjabiStatus;
    }

    // "EStatusFrag"
    public static void setEnglishStatusList(List<Quote> quotes) {
        englishStatus = quotes;
    }

    public static List<Quote> getEnglishStatus() {
        return englishStatus;
    }

    // "LatestStatusFrag"
    public static void setLatestStatusList(List<Quote> quotes) {
        latestStatus = quotes;
    }

    public static List<Quote> getLatestStatus() {
        return latestStatus;
    }

    // "PJokesFrag"
    public static void setPunjabiJokes(List<Quote> quotes) {
        punjabiJokes = quotes;
    }

    public static List<Quote> getPunjabiJokes() {
        return punjabiJokes;
    }

    // "EJokesFrag"
    public static void setEnglishJokes(List<Quote> quotes) {
        englishJokes = quotes;
    }

    public static List<Quote> getEnglishJokes() {
        return englishJokes;
    }
}
