package synevio.punjabivideostatus;

/**
 * One header of an HTTP response: its name and its value.
 */
public class ApiResult {
    private final String name;
    private final String value;

    public ApiResult(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
