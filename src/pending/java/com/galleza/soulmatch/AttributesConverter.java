package com.galleza.soulmatch;

public interface AttributesConverter {
    ConvertedAttributes convert(AudioAttributesCompatParcelizer attrs);
}
