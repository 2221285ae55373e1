package dev.amble.ait.core.blockentities;

import dev.amble.ait.core.tardis.Tardis;

import java.util.Optional;

import net.minecraft.class_2338;
import net.minecraft.class_2586;

/**
 * The block entity of a TARDIS exterior, which leads to its TARDIS.
 */
public class ExteriorBlockEntity extends class_2586 {
    private final Tardis tardis;

    public ExteriorBlockEntity(class_2338 pos, Tardis tardis) {
        super(pos);
        this.tardis = tardis;
    }

    public Optional<Tardis> tardis() {
        return Optional.ofNullable(this.tardis);
    }
}
