// Stand-in for the Cocos2d-x Lua bridge (org.cocos2dx.lib): there is no Lua engine, so each call to Lua is printed with its arguments.
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        System.out.println("[Lua] call function " + luaFunctionId + " with " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        System.out.println("[Lua] release function " + luaFunctionId);
        return 0;
    }
}
