/*
 * Two-value callback; what each argument holds is set by its callers.
 */
package Interfaces;

public interface callback2 {

    void onCallback(Object o,Object b);
}
