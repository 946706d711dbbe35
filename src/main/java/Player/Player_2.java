/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package Player;

public class Player_2 {
}
