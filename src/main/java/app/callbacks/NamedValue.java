/*
 * Mutable holder for a name, its string value and an enabled flag.
 */
package app.callbacks;

public final class NamedValue {
    public boolean enabled;
    public String name;
    public String value;
}
