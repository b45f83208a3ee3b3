/*
 * Empty base type with only a public no-argument constructor.
 */
package app.net.response;

public class BaseModel {

    public BaseModel() {
    }

}
