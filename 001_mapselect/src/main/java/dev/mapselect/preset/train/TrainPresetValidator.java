/*
 * Checks a train preset's fields and returns every problem as a list; unlike the map validator it
 * reads no files. A null preset yields one ERROR and nothing more.
 */
package dev.mapselect.preset.train;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a train preset before it is used. An ERROR stops the train from working; a WARNING is
 * reported but the train still loads.
 */
public final class TrainPresetValidator {
    private TrainPresetValidator() {
    }

    public enum Severity {
        ERROR,
        WARNING
    }

    public record Issue(Severity severity, String message) {
    }

    public static List<Issue> validate(String name, TrainPreset preset) {
        List<Issue> issues = new ArrayList<>();
        if (preset == null) {
            issues.add(new Issue(Severity.ERROR, "Train preset '" + name + "' does not exist."));
            return issues;
        }
        // cartCount() is also zero for a null list, and then the loop below does not run.
        if (preset.cartCount() == 0) {
            issues.add(new Issue(Severity.ERROR, "Train preset '" + name + "' has no cart regions."));
        }
        // Each null entry is reported by its position counted from 1, so a null at index 0 is
        // "cart 1".
        for (int i = 0; i < preset.cartCount(); i++) {
            if (preset.trainCarts.get(i) == null) {
                issues.add(new Issue(Severity.ERROR, "Train preset '" + name + "' has an empty cart " + (i + 1) + "."));
            }
        }
        // Missing teleport slots and a missing reset area are only warnings.
        if (preset.slotCount() == 0) {
            issues.add(new Issue(Severity.WARNING, "Train preset '" + name + "' has no teleport slots."));
        }
        if (preset.resetTemplateArea == null) {
            issues.add(new Issue(Severity.WARNING, "Train preset '" + name + "' has no reset template area."));
        }
        return issues;
    }
}
