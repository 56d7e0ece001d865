package pickers;

/** An item that can be picked in a selection list (see SelectionModel). */
public class SelectionItem {
}
