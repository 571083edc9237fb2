package synevio.punjabivideostatus;

import java.io.Serializable;

/**
 * One text card: a shayari, a status or a joke.
 */
public class Quote implements Serializable {
    private static final long serialVersionUID = 1L;

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setQuoteText(String text) {
        this.text = text;
    }
}
