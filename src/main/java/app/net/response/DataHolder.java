/*
 * Pairs a value of any type with an int code; the constructors set neither, just the value, or
 * both, and code defaults to zero.
 */
package app.net.response;

public class DataHolder<T>{

    public int code;

    public  T value;

    public static class Mode {
        public static final int MODE_ONE = 1;
        public static final int MODE_TWO = 2;
    }

    public DataHolder() {
    }

    public DataHolder(T data) {
         this.value=data;
    }

    public DataHolder(int code,T data) {
        this.value=data;
        this.code=code;
    }
}
