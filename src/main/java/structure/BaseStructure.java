package structure;

import java.io.Serializable;

/**
 * Common type of every fixed-width field that StructValueSetter packs and unpacks.
 */
public abstract class BaseStructure implements Serializable {

    protected String name;

    public BaseStructure(String name) {
        this.name = name;
    }
}
