package synevio.punjabivideostatus;

/**
 * One header of an HTTP response: its name and its value.
 */
public class ApiResult {
    final String name;
    final String value;

    public ApiResult(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
