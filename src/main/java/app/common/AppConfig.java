/*
 * Holds global string settings as mutable statics: a base web address, an encoded payload kept as
 * an opaque string, and an empty default value.
 */
package app.common;

public class AppConfig {
    public static String baseUrl = "http://www.dating-service.example";

    public static String encodedPayload = "P0MtTvwweFXagBw5pGu18tvxb7J62IDyGH1bzvt5d/QV1eO97Uh+RIQllt5fcQHXjal2LQ/5OpGcK2O1M7bZth1nseLOViX0geUARxulClLgbeSkzWru2wm8dizd2wUzOeodA0cXXKSQOesmSO3EF8qMVr2YYQzlvOEJjjHJvQl7zYur7cijVtWs/4hGya6al2uusQxWFUD+XoB2oKzifhU+JsrLDJcQBiVOyEvbSt8uANzfJX+q/NVPbpENKngRmcdbOrokwvdhGRZR289z2RrWzoj3sXKbdDSk/TFnzCToErIkEzftT4zjf3OsT+56";

    public static String emptyValue = "";
}
