/*
 * One row of a linear constraint system, read as pivot = constant + sum of coefficient × variable,
 * with the coefficients kept in RowVariables. The set and create builders write coefficients, and
 * often the constant, for common layout relations and return this for chaining. None of them
 * clears the row first, so clearRow or reset must come before reuse. pivotOn and resolveFromSystem
 * re-solve the row for a chosen variable, ensurePositiveConstant fixes the sign, and describeRow
 * prints the result.
 */
package com.galleza.soulmatch;

import androidx.constraintlayout.solver.SolverVariable;

public class LinearRow implements ConstraintSystem.Row {
    /**
     * The row's constant term; describeRow prints it right after "=".
     */
    float constant = 0.0f;
    boolean isSimpleRow = false;
    /**
     * Set by setBasic, and by resolveFromSystem when no terms remain; only clearRow resets it,
     * reset does not.
     */
    boolean isReady = false;
    /**
     * The variable this row defines; null until setBasic or pivotOn assigns one.
     */
    SolverVariable pivotVariable = null;
    public final RowVariables variables;

    public LinearRow(VariablePool variablePool) {
        this.variables = new RowVariables(this, variablePool);
    }

    public void clearRow() {
        this.pivotVariable = null;
        this.variables.clear();
        this.constant = 0.0f;
        this.isReady = false;
    }

    boolean hasVariable(SolverVariable variable) {
        return this.variables.contains(variable);
    }

    /**
     * Puts -1, +1, -1 on the three variables and stores |constant|. A negative constant flips
     * every sign: -5 gives constant 5 and +1, -1, +1. A constant of 0 leaves the stored constant
     * unchanged.
     */
    public LinearRow setThreeVariablesInverse(SolverVariable variable1, SolverVariable variable2, SolverVariable variable3, int constant) {
        boolean X;
        if (constant != 0) {
            if (constant < 0) {
                constant = -1 * constant;
                X = true;
            } else {
                X = false;
            }
            this.constant = constant;
        } else {
            X = false;
        }
        if (!X) {
            this.variables.put(variable1, -1.0f);
            this.variables.put(variable2, 1.0f);
            this.variables.put(variable3, -1.0f);
        } else {
            this.variables.put(variable1, 1.0f);
            this.variables.put(variable2, -1.0f);
            this.variables.put(variable3, 1.0f);
        }
        return this;
    }

    /**
     * Same sign handling as setThreeVariablesInverse but with -1, +1, +1. A constant of 3 gives 3
     * with -1, +1, +1, while -3 gives 3 with +1, -1, -1.
     */
    public LinearRow setThreeVariables(SolverVariable variable1, SolverVariable variable2, SolverVariable variable3, int constant) {
        boolean X;
        if (constant != 0) {
            if (constant < 0) {
                constant = -1 * constant;
                X = true;
            } else {
                X = false;
            }
            this.constant = constant;
        } else {
            X = false;
        }
        if (!X) {
            this.variables.put(variable1, -1.0f);
            this.variables.put(variable2, 1.0f);
            this.variables.put(variable3, 1.0f);
        } else {
            this.variables.put(variable1, 1.0f);
            this.variables.put(variable2, -1.0f);
            this.variables.put(variable3, -1.0f);
        }
        return this;
    }

    public LinearRow setRatio(float ratioA, float ratioB, float refRatio, SolverVariable equalitySide1, SolverVariable equalitySide2, SolverVariable ratioVar1, SolverVariable ratioVar2) {
        // Every case below produces a row whose constant is 0.
        this.constant = 0.0f;
        // The cases are tried in order, so a zero ratioB wins over a zero ratioA or refRatio.
        if ((ratioB == 0.0f) || ratioA == refRatio) {
            this.variables.put(equalitySide1, 1.0f);
            this.variables.put(equalitySide2, -1.0f);
            this.variables.put(ratioVar2, 1.0f);
            this.variables.put(ratioVar1, -1.0f);
        } else if (ratioA == 0.0f) {
            this.variables.put(equalitySide1, 1.0f);
            this.variables.put(equalitySide2, -1.0f);
        } else if (refRatio == 0.0f) {
            this.variables.put(ratioVar1, 1.0f);
            this.variables.put(ratioVar2, -1.0f);
        } else {
            // This reduces to ratioA / refRatio: ratioA 2, ratioB 4 and refRatio 1 give 0.5 / 0.25
            // = 2, so the row becomes side1 - side2 + 2·ratioVar2 - 2·ratioVar1.
            float scaled = (ratioA / ratioB) / (refRatio / ratioB);
            this.variables.put(equalitySide1, 1.0f);
            this.variables.put(equalitySide2, -1.0f);
            this.variables.put(ratioVar2, scaled);
            this.variables.put(ratioVar1, -scaled);
        }
        return this;
    }

    /**
     * Coefficients -1 and +1, swapped for a negative constant whose magnitude is stored; -7 gives
     * 7 with +1, -1. A constant of 0 leaves the stored constant unchanged.
     */
    public LinearRow setTwoVariables(SolverVariable variable1, SolverVariable variable2, int constant) {
        boolean X = false;
        if (constant != 0) {
            if (constant < 0) {
                constant = -1 * constant;
                X = true;
            }
            this.constant = constant;
        }
        if (!X) {
            this.variables.put(variable1, -1.0f);
            this.variables.put(variable2, 1.0f);
        } else {
            this.variables.put(variable1, 1.0f);
            this.variables.put(variable2, -1.0f);
        }
        return this;
    }

    /**
     * Stores |value| with coefficient -1, or +1 when value is negative, so -4 gives constant 4 and
     * +1. Unlike the other builders, a value of 0 does overwrite the constant.
     */
    public LinearRow setSingleVariable(SolverVariable variable, int value) {
        if (value < 0) {
            this.constant = value * (-1);
            this.variables.put(variable, 1.0f);
        } else {
            this.constant = value;
            this.variables.put(variable, -1.0f);
        }
        return this;
    }

    LinearRow setGapConstraint(SolverVariable gap, SolverVariable startOfBarrier, int startStrength, float bias, SolverVariable end, SolverVariable endOfBarrier, int endStrength) {
        // When startOfBarrier and end are the same variable, the row is gap + endOfBarrier -
        // 2·startOfBarrier; bias and strengths are ignored and the constant is untouched.
        if (startOfBarrier == end) {
            this.variables.put(gap, 1.0f);
            this.variables.put(endOfBarrier, 1.0f);
            this.variables.put(startOfBarrier, -2.0f);
            return this;
        }
        // At bias 0.5 both pairs weigh 1. The constant endStrength - startStrength is set only if
        // either strength is positive.
        if (bias == 0.5f) {
            this.variables.put(gap, 1.0f);
            this.variables.put(startOfBarrier, -1.0f);
            this.variables.put(end, -1.0f);
            this.variables.put(endOfBarrier, 1.0f);
            if (startStrength > 0 || endStrength > 0) {
                this.constant = (-startStrength) + endStrength;
            }
        } else if (bias <= 0.0f) {
            this.variables.put(gap, -1.0f);
            this.variables.put(startOfBarrier, 1.0f);
            this.constant = startStrength;
        } else if (bias >= 1.0f) {
            this.variables.put(end, -1.0f);
            this.variables.put(endOfBarrier, 1.0f);
            this.constant = endStrength;
        } else {
            this.variables.put(gap, (1.0f - bias) * 1.0f);
            this.variables.put(startOfBarrier, (1.0f - bias) * (-1.0f));
            this.variables.put(end, (-1.0f) * bias);
            this.variables.put(endOfBarrier, 1.0f * bias);
            if (startStrength > 0 || endStrength > 0) {
                this.constant = ((-startStrength) * (1.0f - bias)) + (endStrength * bias);
            }
        }
        return this;
    }

    /**
     * Takes two error variables from the system for index, tagged "ep" and "em", and leaves the
     * constant untouched.
     */
    public LinearRow setEpsilonRow(ConstraintSystem system, int index) {
        this.variables.put(system.createErrorVariable(index, "ep"), 1.0f);
        this.variables.put(system.createErrorVariable(index, "em"), -1.0f);
        return this;
    }

    /**
     * Turns the row into basicVariable = constant, also writing that value into
     * basicVariable.computedValue. Existing terms are not removed.
     */
    LinearRow setBasic(SolverVariable basicVariable, int constant) {
        this.pivotVariable = basicVariable;
        this.constant = basicVariable.computedValue = constant;
        this.isReady = true;
        return this;
    }

    LinearRow addVariable(SolverVariable variable, int value) {
        this.variables.put(variable, value);
        return this;
    }

    /**
     * A row with no pivot is never usable. With a pivot it is usable when the constant is
     * non-negative, or at any constant when the pivot is UNRESTRICTED.
     */
    boolean isUsable() {
        return this.pivotVariable != null && (this.pivotVariable.mType == SolverVariable.Type.UNRESTRICTED || !(this.constant < 0.0f));
    }

    /**
     * Encodes target = (1 - ratio)·barrierLow + ratio·barrierHigh, so ratio 0.3 puts 0.7 on
     * barrierLow and 0.3 on barrierHigh. The constant is left as is.
     */
    LinearRow setPairWithFraction(SolverVariable targetVariable, SolverVariable barrierLow, SolverVariable barrierHigh, float ratio) {
        this.variables.put(targetVariable, -1.0f);
        this.variables.put(barrierLow, 1.0f - ratio);
        this.variables.put(barrierHigh, ratio);
        return this;
    }

    /**
     * Coefficients -1, +1, ratio and -ratio on the four variables in order; the constant is not
     * set.
     */
    public LinearRow setPairWithRatio(SolverVariable variable1, SolverVariable variable2, SolverVariable variable3, SolverVariable variable4, float ratio) {
        this.variables.put(variable1, -1.0f);
        this.variables.put(variable2, 1.0f);
        this.variables.put(variable3, ratio);
        this.variables.put(variable4, -ratio);
        return this;
    }

    /**
     * The half coefficients compare the midpoint of variableTop and variableBottom with the
     * midpoint of variableEnd and variableBegin, offset by -bias.
     */
    public LinearRow createCenteringRow(SolverVariable variableEnd, SolverVariable variableBegin, SolverVariable variableTop, SolverVariable variableBottom, float bias) {
        this.variables.put(variableTop, 0.5f);
        this.variables.put(variableBottom, 0.5f);
        this.variables.put(variableEnd, -0.5f);
        this.variables.put(variableBegin, -0.5f);
        this.constant = -bias;
        return this;
    }

    @Override
    public String toString() {
        return describeRow();
    }

    /**
     * Multiplies the row by -1 when its constant is negative: it negates the constant and calls
     * invert on the coefficients.
     */
    void ensurePositiveConstant() {
        if (this.constant < 0.0f) {
            this.constant *= -1.0f;
            this.variables.invert();
        }
    }

    /**
     * Lets the coefficients choose a subject variable and pivots on it; returns true when none was
     * chosen. The row becomes ready whenever no terms remain afterwards, whether or not a pivot
     * happened.
     */
    boolean resolveFromSystem(ConstraintSystem system) {
        SolverVariable entering = this.variables.chooseSubject(system);
        boolean unresolved;
        if (entering == null) {
            unresolved = true;
        } else {
            pivotOn(entering);
            unresolved = false;
        }
        if (this.variables.count == 0) {
            this.isReady = true;
        }
        return unresolved;
    }

    /**
     * Passes a null mask, so excluded is the only variable kept out.
     */
    SolverVariable getPivotCandidate(SolverVariable excluded) {
        return this.variables.getPivotCandidate(null, excluded);
    }

    /**
     * Re-solves the row for pivotVar. An earlier pivot goes back among the terms at -1, then
     * pivotVar's coefficient is removed and negated, and the constant and remaining terms are
     * divided by it. For 0 = 4 + 2x - y, pivoting on y gives amount 1 and y = 4 + 2x; pivoting on
     * x gives amount -2 and x = -2 + 0.5y.
     */
    void pivotOn(SolverVariable pivotVar) {
        if (this.pivotVariable != null) {
            this.variables.put(this.pivotVariable, -1.0f);
            this.pivotVariable = null;
        }
        float amount = this.variables.remove(pivotVar, true) * -1.0f;
        this.pivotVariable = pivotVar;
        if (amount != 1.0f) {
            this.constant /= amount;
            this.variables.divide(amount);
        }
    }

    /**
     * Copies only the terms of another LinearRow through add(..., true): the pivot is cleared, the
     * constant is not copied, and other Row types are ignored.
     */
    @Override
    public void updateFrom(ConstraintSystem.Row copyFrom) {
        if (copyFrom instanceof LinearRow) {
            LinearRow copyFromRow = (LinearRow) copyFrom;
            this.pivotVariable = null;
            this.variables.clear();
            for (int i = 0; i < copyFromRow.variables.count; i++) {
                SolverVariable variable = copyFromRow.variables.getVariable(i);
                float amount = copyFromRow.variables.getValue(i);
                this.variables.add(variable, amount, true);
            }
        }
    }

    public boolean isEmptyRow() {
        return this.pivotVariable == null && this.constant == 0.0f && this.variables.count == 0;
    }

    /**
     * Adds error with a weight set by its strength. Each level from 1 to 5 is 1000 times the one
     * before, from 1 up to 1e12, so strength 3 gives 1000000. Any other strength weighs 1.
     */
    @Override
    public void addError(SolverVariable error) {
        float errorStrength;
        switch (error.strength) {
            case 1:
                errorStrength = 1.0f;
                break;
            case 2:
                errorStrength = 1000.0f;
                break;
            case 3:
                errorStrength = 1000000.0f;
                break;
            case 4:
                errorStrength = 1.0E9f;
                break;
            case 5:
                errorStrength = 1.0E12f;
                break;
            default:
                errorStrength = 1.0f;
                break;
        }
        this.variables.put(error, errorStrength);
    }

    @Override
    public SolverVariable getPivot() {
        return this.pivotVariable;
    }

    /**
     * Unlike clearRow, this leaves isReady unchanged.
     */
    @Override
    public void reset() {
        this.variables.clear();
        this.pivotVariable = null;
        this.constant = 0.0f;
    }

    /**
     * Ignores system and passes mask on with no excluded variable.
     */
    @Override
    public SolverVariable pickPivot(ConstraintSystem system, boolean[] mask) {
        return this.variables.getPivotCandidate(mask, null);
    }

    /**
     * Prints the row as "pivot = constant ± terms", with "0" standing for a missing pivot. Null or
     * zero-coefficient terms are skipped, and a coefficient of 1 is written without its number.
     */
    String describeRow() {
        String result = this.pivotVariable == null ? "0" : "" + this.pivotVariable;
        String result2 = result + " = ";
        boolean done = false;
        if (this.constant != 0.0f) {
            result2 = result2 + this.constant;
            done = true;
        }
        int i = this.variables.count;
        for (int k = 0; k < i; k++) {
            SolverVariable v = this.variables.getVariable(k);
            if (v != null) {
                float amount = this.variables.getValue(k);
                if (amount != 0.0f) {
                    String name = v.toString();
                    // done records whether anything follows "=" yet. The first item gets a bare "-
                    // ", later ones " + " or " - ", followed by the magnitude. Pivot x with terms
                    // -y and 2z prints "x = - y + 2.0 z".
                    if (!done) {
                        if (amount < 0.0f) {
                            result2 = result2 + "- ";
                            amount *= -1.0f;
                        }
                    } else if (amount > 0.0f) {
                        result2 = result2 + " + ";
                    } else {
                        result2 = result2 + " - ";
                        amount *= -1.0f;
                    }
                    if (amount == 1.0f) {
                        result2 = result2 + name;
                    } else {
                        result2 = result2 + amount + " " + name;
                    }
                    done = true;
                }
            }
        }
        // Nothing printed after "=" means an all-zero right side, shown as "0.0".
        if (!done) {
            return result2 + "0.0";
        }
        return result2;
    }
}
