package app.ui;

/**
 * Base of the constant holders; subclasses add their constants as static fields.
 */
public class BaseConstants {
}
