/*
 * Stand-in: the interface of the JavaPOS entry editor program that loads these customizers. That
 * program is served by no registry, so only the members its stand-in (EntryEditorStandIn) calls
 * through this type are written here, as the two customizers implement them.
 */
package jpos.config.simple.editor;

import java.util.Enumeration;

public interface AbstractBeanCustomizer {

    /** Hands the customizer the entries already registered, so it can refuse their names. */
    void setJposEntries(Enumeration entries);

    /** Called on the host's OK: returns false when the entry is not valid and the edit goes on. */
    boolean fixEntry();

    /** Called on the host's Cancel: the edit ends and the entry is left as it was. */
    void cancelEdit();
}
