package net.minecraft.nbt;

/** Stand-in for Minecraft 1.20.1's NumericTag: base of the number tags, readable as any number type. */
public abstract class NumericTag implements Tag {
    abstract Number number();

    long asLong() {
        return number().longValue();
    }

    int asInt() {
        return number().intValue();
    }

    byte asByte() {
        return number().byteValue();
    }

    float asFloat() {
        return number().floatValue();
    }

    /** copy(): number tags are immutable. */
    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).number().equals(number());
    }

    @Override
    public int hashCode() {
        return number().hashCode();
    }
}
