/* Stand-in for the voice chat plugin API's VolumeCategory and its Builder. */
package de.maxhenkel.voicechat.api;

import org.jetbrains.annotations.Nullable;

/**
 * A class with a concrete Builder here; the voice chat API makes both interfaces and hands out the
 * builder through volumeCategoryBuilder.
 */
public class VolumeCategory {
    private String id;
    private String name;
    private String nameTranslationKey;
    private String description;
    private String descriptionTranslationKey;
    private int[][] icon;

    public String getId() {
        return this.id;
    }

    public int @Nullable [][] getIcon() {
        return this.icon;
    }

    public static class Builder {
        private final VolumeCategory category = new VolumeCategory();

        public Builder setId(String id) {
            this.category.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.category.name = name;
            return this;
        }

        public Builder setNameTranslationKey(@Nullable String key) {
            this.category.nameTranslationKey = key;
            return this;
        }

        public Builder setDescription(@Nullable String description) {
            this.category.description = description;
            return this;
        }

        public Builder setDescriptionTranslationKey(@Nullable String key) {
            this.category.descriptionTranslationKey = key;
            return this;
        }

        public Builder setIcon(int @Nullable [][] icon) {
            this.category.icon = icon;
            return this;
        }

        public VolumeCategory build() {
            return this.category;
        }
    }
}
